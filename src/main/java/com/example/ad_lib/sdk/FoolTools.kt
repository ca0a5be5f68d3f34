/*
 * Reports whether a package with the given name can be found on the device, based on whether the
 * package manager returns its info.
 */
package com.example.ad_lib.sdk

import android.content.Context
import android.content.pm.PackageManager

object FoolTools {
    /**
     * 该包名的应用是否已安装在设备上
     */
    fun isFool(context: Context, pkg: String): Boolean {
        return try {
            // Flags 0 requests only the basic package info. Whether the lookup succeeds is all
            // that is used.
            context.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
