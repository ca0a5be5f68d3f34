/*
 * Starts the ad SDK when the process starts. It keeps the IllegalArgumentException from
 * AdSdkManager.init, if there is one, so a test can check that start-up was refused.
 */
package example.host

import android.app.Application
import app.ads.AdSdkManager

/**
 * Example host application: starts the ad SDK as a host app does.
 */
class HostApplication : Application() {
    /**
     * Stays null when init succeeds. It is only set inside onCreate's catch, and the private
     * setter keeps outside code from changing it.
     */
    var refusal: IllegalArgumentException? = null
        private set

    override fun onCreate() {
        super.onCreate()
        println("host: application started, calling AdSdkManager.init")
        try {
            AdSdkManager.init(this)
            println("host: ad SDK started")
        } catch (e: IllegalArgumentException) {
            refusal = e
            println("host: the ad SDK refused to start: $e at ${e.stackTrace.first()}")
        }
    }
}
