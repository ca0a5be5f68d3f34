// Stand-in for the Adjust attribution SDK, which is not served here. Attribution comes from
// Adjust's server: here only a test's or try's own call to deliverAttribution() brings one.
package com.adjust.sdk

import android.content.Context

enum class LogLevel { DEBUG, SUPRESS }

fun interface OnAttributionChangedListener {
    fun onAttributionChanged(attribution: AdjustAttribution?)
}

class AdjustAttribution {
    var adid: String? = null
    var campaign: String? = null
    var creative: String? = null

    override fun toString(): String = "AdjustAttribution(adid=$adid, campaign=$campaign, creative=$creative)"
}

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    var appSecret: LongArray? = null
        private set
    var logLevel: LogLevel = LogLevel.DEBUG
        private set
    var onAttributionChangedListener: OnAttributionChangedListener? = null

    fun setAppSecret(secretId: Long, info1: Long, info2: Long, info3: Long, info4: Long) {
        appSecret = longArrayOf(secretId, info1, info2, info3, info4)
    }

    fun setLogLevel(level: LogLevel) {
        logLevel = level
    }
}

object Adjust {
    var config: AdjustConfig? = null
        private set
    var resumed: Boolean = false
        private set
    private var attribution: AdjustAttribution? = null

    /**
     * Only keeps the config; the real Adjust.onCreate starts the SDK, which then tracks sessions
     * and reports attribution on its own.
     */
    fun onCreate(adjustConfig: AdjustConfig) {
        config = adjustConfig
    }

    fun getAttribution(): AdjustAttribution? = attribution

    fun onResume() {
        resumed = true
    }

    fun onPause() {
        resumed = false
    }

    /** What Adjust's server would send: kept, and handed to the listener that onCreate was given. */
    fun deliverAttribution(newAttribution: AdjustAttribution) {
        attribution = newAttribution
        config?.onAttributionChangedListener?.onAttributionChanged(newAttribution)
    }
}
