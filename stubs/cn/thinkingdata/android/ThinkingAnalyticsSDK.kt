// Stand-in for the ThinkingData analytics SDK, which is not served here. Nothing is sent to a
// server: it keeps what is tracked, set and logged in, and logs it when the track log is on.
package cn.thinkingdata.android

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class ThinkingAnalyticsSDK private constructor(val config: TDConfig) {
    enum class AutoTrackEventType { APP_INSTALL, APP_START, APP_CRASH, APP_END, APP_VIEW_SCREEN, APP_CLICK }

    fun interface DynamicSuperPropertiesTracker {
        fun getDynamicSuperProperties(): JSONObject
    }

    class Event(val name: String, val properties: JSONObject)

    val events = ArrayList<Event>()
    val userOnceProperties = JSONObject()
    val userProperties = JSONObject()
    val autoTrackEvents = ArrayList<AutoTrackEventType>()
    var loginId: String? = null
        private set
    var thirdPartySharing: Int = 0
        private set
    private var superPropertiesTracker: DynamicSuperPropertiesTracker? = null

    /**
     * Keeps the event in memory with only the given properties and the dynamic super properties,
     * and the given ones win on a clash; the real SDK also adds preset properties such as the
     * event time and queues the event for upload.
     */
    fun track(eventName: String, properties: JSONObject) {
        val all = JSONObject(properties.toString())
        superPropertiesTracker?.getDynamicSuperProperties()?.let { extra ->
            extra.keys().forEach { key -> if (!all.has(key)) all.put(key, extra.get(key)) }
        }
        events.add(Event(eventName, all))
        log("track $eventName $all")
    }

    fun login(accountId: String) {
        loginId = accountId
        log("login $accountId")
    }

    fun user_setOnce(properties: JSONObject) {
        properties.keys().forEach { key -> if (!userOnceProperties.has(key)) userOnceProperties.put(key, properties.get(key)) }
        log("user_setOnce $properties")
    }

    fun user_set(properties: JSONObject) {
        properties.keys().forEach { key -> userProperties.put(key, properties.get(key)) }
        log("user_set $properties")
    }

    fun enableAutoTrack(eventTypes: List<AutoTrackEventType>) {
        autoTrackEvents.addAll(eventTypes)
    }

    fun enableThirdPartySharing(types: Int) {
        thirdPartySharing = thirdPartySharing or types
    }

    fun setDynamicSuperPropertiesTracker(tracker: DynamicSuperPropertiesTracker) {
        superPropertiesTracker = tracker
    }

    fun getTimeString(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
            .apply { timeZone = config.defaultTimeZone }
            .format(date)

    companion object {
        private const val TAG = "ThinkingAnalyticsSDK"
        private val instances = HashMap<String, ThinkingAnalyticsSDK>()
        var trackLog: Boolean = false
            private set
        var calibratedTime: Long = 0
            private set

        fun sharedInstance(config: TDConfig): ThinkingAnalyticsSDK =
            instances.getOrPut(config.appId) { ThinkingAnalyticsSDK(config) }

        // The timestamp is only stored here; the real SDK uses it to correct event times.
        fun calibrateTime(timestamp: Long) {
            calibratedTime = timestamp
        }

        fun enableTrackLog(enable: Boolean) {
            trackLog = enable
        }

        private fun log(message: String) {
            if (trackLog) Log.i(TAG, message)
        }
    }
}
