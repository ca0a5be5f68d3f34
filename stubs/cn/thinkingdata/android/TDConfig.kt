// Stand-in for the ThinkingData analytics SDK's config, which is not served here.
package cn.thinkingdata.android

import android.content.Context
import java.util.TimeZone

/**
 * Stores app id, server URL, time zone and mode; getInstance builds a new object on each call,
 * keeping only the application context.
 */
class TDConfig private constructor(val context: Context, val appId: String, val serverUrl: String) {
    enum class ModeEnum { NORMAL, DEBUG, DEBUG_ONLY }

    var defaultTimeZone: TimeZone = TimeZone.getDefault()
        private set
    var mode: ModeEnum = ModeEnum.NORMAL
        private set

    fun setDefaultTimeZone(timeZone: TimeZone) {
        defaultTimeZone = timeZone
    }

    fun setMode(newMode: ModeEnum) {
        mode = newMode
    }

    companion object {
        fun getInstance(context: Context, appId: String, serverUrl: String): TDConfig =
            TDConfig(context.applicationContext, appId, serverUrl)
    }
}
