/*
 * Wraps the ThinkingData analytics SDK in a singleton that builds JSON property objects and sends
 * them as tracked events or once-only user properties. init configures the SDK from a
 * ThinkingConfig, stores the instance in sdk, then logs in the stored user, sends a duration event
 * and registers a time-zone super property. Every tracking method reaches the SDK through getSdk,
 * which lazily runs init from the ad manager's loaded config while sdk is still null; with no
 * config it returns null and the event is silently dropped. startTime must be set before init,
 * because init already sends the duration event that subtracts it.
 */
package analytics

import adconfig.AdTypeRegistry

import android.app.Application
import android.text.TextUtils

import app.ads.AdSdkManager
import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.ThinkingAnalyticsSDK

import com.example.ad_lib.sdk.bean.ThinkingConfig

import debug.BackDoorHelper

import java.util.Date
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

import strings.StringDecoder

object ThinkingAnalytics {
    /**
     * Base time in milliseconds for trackEventWithDuration; left at 0, the reported duration
     * equals the full epoch time in milliseconds.
     */
    @JvmField
    var startTime: Long = 0
    /**
     * Shared SDK instance, null until init runs; callers should read it through getSdk so that a
     * missing instance triggers lazy setup.
     */
    @JvmField
    var sdk: ThinkingAnalyticsSDK? = null

    /**
     * Trims app_id and server_url, because stray whitespace from the config would otherwise reach
     * TDConfig unchanged.
     */
    fun init(application: Application, config: ThinkingConfig) {
        val tdConfig = TDConfig.getInstance(
            application,
            config.app_id.trim(),
            config.server_url.trim())
        // 默认设置时区
        tdConfig.setDefaultTimeZone(TimeZone.getTimeZone(StringDecoder.decode("", "")))
        tdConfig.setMode(TDConfig.ModeEnum.NORMAL)
        // sdk is assigned here, before the calls below, so the nested getSdk calls they make see a
        // non-null instance and do not re-enter init.
        sdk = ThinkingAnalyticsSDK.sharedInstance(tdConfig)
        AccountManager.register(StringDecoder.decode("", ""))
        // Runs after sdk is set, so this event is actually sent; its duration is now minus
        // startTime, so setStartTime has to be called before init.
        trackEventWithDuration(StringDecoder.decode("", ""))

        // 开启触发日志输出开关
        configureTrackLog()
        // Calibrates the SDK's event times against the device clock at the moment init runs.
        ThinkingAnalyticsSDK.calibrateTime(System.currentTimeMillis())
        // Logs in before any later event, so events sent after this point carry the stored user id
        // when one exists.
        loginStoredUser()
        sdk?.enableThirdPartySharing(4)
        AdSdkManager.startAdjust()
        // Registered as the dynamic super-property source, so the time-zone name is taken from
        // buildTimeZoneProperties when events are built rather than fixed once at init.
        sdk?.setDynamicSuperPropertiesTracker { buildTimeZoneProperties() }
    }

    /**
     * Turns on the SDK's automatic tracking for install, start, crash, end, screen view and click;
     * it does nothing if getSdk returns null.
     */
    fun enableAutoTrackEvents() {
        val eventList = mutableListOf<ThinkingAnalyticsSDK.AutoTrackEventType>()
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL)
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START)
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH)
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END)
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN)
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK)

        getSdk()?.enableAutoTrack(eventList)
    }

    /**
     * Lazy accessor: when sdk is null it asks AdSdkManager for the config and runs init only if
     * both the config and its thConfig are present.
     */
    fun getSdk(): ThinkingAnalyticsSDK? {
        if (sdk == null) {

            val config = AdSdkManager.loadConfig()
            if (config != null) {
                val thConfig = config.thConfig
                if (thConfig != null) {
                    init(AdSdkManager.getApplication(), thConfig)
                }
            }
        }
        // Still null when no config or thConfig was available; callers use ?. so their events are
        // skipped instead of failing.
        return sdk
    }

    /**
     * Builds the super-property object with the default zone's short standard-time name, for
     * example "GMT+08:00" on a device set to UTC+8.
     */
    fun buildTimeZoneProperties(): JSONObject {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Returned even when put failed, in which case it is an empty object and no time-zone
        // property is added.
        return properties
    }

    /**
     * Sends the decoded event name with an empty property object.
     */
    fun trackBlankEvent() {
        val properties = JSONObject()
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    fun loginStoredUser() {
        val userId = UserSession.getUserId()
        // TextUtils.isEmpty treats both null and "" as empty, so no login call is made for either.
        if (!TextUtils.isEmpty(userId)) {

            getSdk()?.login(userId)
        }
    }

    /**
     * user_setOnce only writes the property if the user does not already have it, so later calls
     * with new data do not overwrite the first value.
     */
    fun setUserOnceValue(data: String) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.user_setOnce(properties)
    }

    /**
     * Sends the given name as a property together with the elapsed milliseconds; with startTime
     * 1000 and a current time of 4500 the duration is 3500.
     */
    fun trackEventWithDuration(eventName: String) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), eventName)
            properties.put(StringDecoder.decode("", ""), System.currentTimeMillis() - startTime)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The track call sits outside the try, so the event is still sent if a put failed, only
        // with fewer properties.
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * Routes through trackRewardEvent with extra fixed to 1, which is the value the singleChoice,
     * bottomfirst, bottominfoscreens and welcome branches record.
     */
    fun trackEventWithOne(eventType: EventType, value: Float?, count: Int?, label: String?) {
        trackRewardEvent(eventType, value, count, label, 1)
    }

    /**
     * Same as trackEventWithOne but through trackInterstitialEvent with extra fixed to 2.
     */
    fun trackEventWithTwo(eventType: EventType, value: Float?, count: Int?, label: String?) {
        trackInterstitialEvent(eventType, value, count, label, 2)
    }

    /**
     * Maps each EventType to one decoded event name and the arguments that type uses; types not
     * listed fall to else and send nothing.
     */
    fun trackInterstitialEvent(eventType: EventType, value: Float?, count: Int?, label: String?, extra: Int?) {
        val properties = JSONObject()
        try {
            // Each branch calls track inside the try, so if a put throws (for example a Float NaN
            // value, which JSONObject rejects) that event is not sent at all.
            when (eventType) {
                EventType.ClientEventOrderPlaced -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.ClientEventBeginCheckout -> {
                    // A null count or label makes JSONObject.put remove the key instead of storing
                    // it, so the event goes out without that property.
                    properties.put(StringDecoder.decode("", ""), count)
                    properties.put(StringDecoder.decode("", ""), label)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.RevenueUSD -> {
                    properties.put(StringDecoder.decode("", ""), value)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.ServerEventRevenueUSD -> {
                    properties.put(StringDecoder.decode("", ""), value)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                // PAID, like ClientEventOrderPlaced, sends an empty property object; value, count,
                // label and extra are ignored.
                EventType.PAID -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.singleChoice -> {
                    // Records extra, which is 2 when reached via trackEventWithTwo.
                    properties.put(StringDecoder.decode("", ""), extra)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.clientSinglechoiceselectedResult -> {
                    properties.put(StringDecoder.decode("", ""), count)
                    properties.put(StringDecoder.decode("", ""), label)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.bottomfirst -> {
                    properties.put(StringDecoder.decode("", ""), extra)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.bottominfoscreens -> {
                    properties.put(StringDecoder.decode("", ""), extra)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.welcome -> {
                    properties.put(StringDecoder.decode("", ""), extra)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }



                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    /**
     * Same branch layout and property choices as trackInterstitialEvent; trackEventWithOne reaches
     * it with extra set to 1.
     */
    fun trackRewardEvent(eventType: EventType, value: Float?, count: Int?, label: String?, extra: Int?) {
        val properties = JSONObject()
        try {
            when (eventType) {
                EventType.ClientEventOrderPlaced -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.ClientEventBeginCheckout -> {
                    properties.put(StringDecoder.decode("", ""), count)
                    properties.put(StringDecoder.decode("", ""), label)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.RevenueUSD -> {
                    properties.put(StringDecoder.decode("", ""), value)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.ServerEventRevenueUSD -> {
                    properties.put(StringDecoder.decode("", ""), value)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.PAID -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.singleChoice -> {
                    properties.put(StringDecoder.decode("", ""), extra)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.clientSinglechoiceselectedResult -> {
                    properties.put(StringDecoder.decode("", ""), count)
                    properties.put(StringDecoder.decode("", ""), label)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.bottomfirst -> {
                    properties.put(StringDecoder.decode("", ""), extra)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.bottominfoscreens -> {
                    properties.put(StringDecoder.decode("", ""), extra)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.welcome -> {
                    properties.put(StringDecoder.decode("", ""), extra)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }



                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Defaults let callers pass only the type: value 0f, count 0, a decoded label and extra 4.
     */
    fun trackEvent(eventType: EventType, value: Float? = 0f, count: Int? = 0, label: String? = StringDecoder.decode("", ""), extra: Int? = 4) {
        val properties = JSONObject()
        try {
            when (eventType) {
                EventType.ClientEventOrderPlaced -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.ClientEventBeginCheckout -> {
                    properties.put(StringDecoder.decode("", ""), count)
                    properties.put(StringDecoder.decode("", ""), label)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.RevenueUSD -> {
                    properties.put(StringDecoder.decode("", ""), value)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.ServerEventRevenueUSD -> {
                    properties.put(StringDecoder.decode("", ""), value)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.PAID -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.singleChoice -> {
                    properties.put(StringDecoder.decode("", ""), extra)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.clientSinglechoiceselectedResult -> {
                    properties.put(StringDecoder.decode("", ""), count)
                    properties.put(StringDecoder.decode("", ""), label)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                // Unlike the reward and interstitial variants, bottomfirst, bottominfoscreens and
                // welcome here send an empty property object, so extra is not reported by this
                // method.
                EventType.bottomfirst -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.bottominfoscreens -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.welcome -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }



                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same branches as trackEvent, but every argument must be given explicitly since none has a
     * default.
     */
    fun trackEventD(eventType: EventType, value: Float?, count: Int?, label: String?, extra: Int?) {
        val properties = JSONObject()
        try {
            when (eventType) {
                EventType.ClientEventOrderPlaced -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.ClientEventBeginCheckout -> {
                    properties.put(StringDecoder.decode("", ""), count)
                    properties.put(StringDecoder.decode("", ""), label)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.RevenueUSD -> {
                    properties.put(StringDecoder.decode("", ""), value)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.ServerEventRevenueUSD -> {
                    properties.put(StringDecoder.decode("", ""), value)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.PAID -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.singleChoice -> {
                    properties.put(StringDecoder.decode("", ""), extra)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.clientSinglechoiceselectedResult -> {
                    properties.put(StringDecoder.decode("", ""), count)
                    properties.put(StringDecoder.decode("", ""), label)
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.bottomfirst -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }
                EventType.bottominfoscreens -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.welcome -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }



                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Only ClientEventOrderPlaced, singleChoice and welcome send an event, always with empty
     * properties; other types send nothing.
     */
    fun trackEventE(eventType: EventType) {
        val properties = JSONObject()

        try {
            when (eventType) {
                EventType.ClientEventOrderPlaced -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.singleChoice -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }

                EventType.welcome -> {
                    getSdk()?.track(StringDecoder.decode("", ""), properties)
                }



                else -> {}
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    /**
     * Wraps one string in a single-property object; if put fails the event is still sent, empty.
     */
    fun trackStringEvent(value: String) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }
    /**
     * Same shape as trackStringEvent: one string property, with track called after the try so a
     * failed put still sends.
     */
    fun trackStringProperty(value: String) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * Once-only user property, so only the first value stored for the user is kept by the SDK.
     */
    fun setUserOnceProperty(value: String) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.user_setOnce(properties)
    }
    /**
     * Stores the int, the double and adId, then adds the ad type looked up in AdTypeRegistry by
     * adFormat.
     */
    fun trackDoubleEvent(doubleValue: Double, intValue: Int, adFormat: String, adId: String) {
        val properties = JSONObject()
        try {
            // 核心：JSONObject原生支持Int/Long/Double/Boolean类型存储
            properties.put(StringDecoder.decode("", ""), intValue)        // Int直接存入
            properties.put(StringDecoder.decode("", ""), doubleValue)   // Double直接存入
            properties.put(StringDecoder.decode("", ""), adId)             // String直接存入

            // 以第三个参数为键，从映射表中取对应类型
            val map = AdTypeRegistry.getTypeMap()
            // If adFormat is not a key in the map, the event is sent with only the three
            // properties put above.
            if (map.containsKey(adFormat)) {
                val adType = map[adFormat]
                // A key whose map value is null makes put remove the key, so no ad-type property
                // appears.
                properties.put(StringDecoder.decode("", ""), adType)
            }


        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Sent even after a JSONException, carrying whatever properties were stored before the
        // failure.
        getSdk()?.track(StringDecoder.decode("", ""), properties)

    }
    /**
     * One int property under a decoded key.
     */
    fun trackIntEvent(value: Int) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * Sends both arguments as string values under decoded keys, so the key argument becomes a
     * property value rather than a JSON key.
     */
    fun trackPairEventAlt(key: String, value: String) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), key)
            properties.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * Same shape as trackPairEventAlt: key and value are both stored as values.
     */
    fun trackPairEvent(key: String, value: String) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), key)
            properties.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }
    /**
     * Four properties in the order int, currency, double, adId; a NaN or infinite doubleValue
     * throws at put, so adId is skipped but the event is still sent.
     */
    fun trackNumericEvent(doubleValue: Double, intValue: Int, currency: String, adId: String) {
        val properties = JSONObject()
        try {
            // 核心：JSONObject原生支持Int/Long/Double/Boolean类型存储
            properties.put(StringDecoder.decode("", ""), intValue)        // Int直接存入
            properties.put(StringDecoder.decode("", ""), currency)                     // String直接存入
            properties.put(StringDecoder.decode("", ""), doubleValue)   // Double直接存入
            properties.put(StringDecoder.decode("", ""), adId) // String直接存入

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * Three string properties; a null-free signature means each is always present unless a put
     * throws.
     */
    fun trackTripleEvent(cate: String, action: String, name: String) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), cate)
            properties.put(StringDecoder.decode("", ""), action)       // String直接存入
            properties.put(StringDecoder.decode("", ""), name)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * Sends the constant 999999 together with adId.
     */
    fun trackCodeEvent(adId: String) {
        val properties = JSONObject()
        try {
            // 固定值 999999 与传入参数一起上报
            properties.put(StringDecoder.decode("", ""), 999999)  // Int直接存入
            properties.put(StringDecoder.decode("", ""), adId)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * One int property under a decoded key, then a single track call.
     */
    fun trackIntPropertyEvent(value: Int) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), value)        // Int直接存入
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), properties)
    }

    /**
     * Has to run before init to affect the duration event init sends.
     */
    fun setStartTime(time: Long) {
        startTime = time
    }

    /**
     * Formats the date with the SDK's own time formatting; returns an empty string when no SDK
     * instance can be obtained.
     */
    fun getTimeString(date: Date): String {
        return getSdk()?.getTimeString(date) ?: ""
    }

    // 配置 TA Log 输出开关
    fun configureTrackLog() {
        // Logging is on when debug mode is enabled or the back-door flag equals 1; with debug off
        // and a flag of 0 it stays off.
        val isDebugMode = AdSdkManager.isDebugEnabled() || BackDoorHelper.getStartLog() == 1
        ThinkingAnalyticsSDK.enableTrackLog(isDebugMode)
    }
}
