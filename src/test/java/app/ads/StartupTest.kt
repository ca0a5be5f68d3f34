package app.ads

import adconfig.AdTypeRegistry
import analytics.AccountManager
import analytics.EventType
import analytics.HybridModule
import analytics.ThinkingAnalytics
import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.adjust.sdk.Adjust
import com.adjust.sdk.LogLevel
import com.applovin.sdk.AppLovinSdk
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ironsource.mediationsdk.IronSource
import debug.BackDoorHelper
import java.io.File
import java.util.Date
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import remote.RemoteConfigUtils

/** J1 start-up, J9 analytics, J10 tracking events, J13 mediation debugger. */
class StartupTest : SdkTest() {
    /**
     * The first init() throws and the second returns without throwing, yet neither one starts
     * analytics or AppLovin.
     */
    @Test
    fun gateRefusesWithoutAnAllowedPackageAndASecondInitReturns() {
        assertThrows(IllegalArgumentException::class.java) { AdSdkManager.init(app) }
        AdSdkManager.init(app)
        assertNull(ThinkingAnalytics.sdk)
        assertFalse(AppLovinSdk.getInstance(app).initialized)
    }

    @Test
    fun initStartsTheAdLibraryAndThirdPartiesThenResetsCountersAndFetchesRemoteConfig() {
        // Both are set before init, so the fetch during init finds [1, 0, 2, 5] and the counter's
        // reset from 4 to 0 can be seen.
        FirebaseRemoteConfig.publish(RemoteConfigUtils.INTERSTITIAL_CONFIG_KEY, "[1, 0, 2, 5]")
        app.getSharedPreferences("hybrid_module", 0).edit().putInt(HybridModule.INTERSTITIAL_COUNT_KEY, 4).commit()
        initBehindGate()

        assertTrue(AppLovinSdk.getInstance(app).initialized)
        val config: TDConfig = analytics.config
        assertEquals("ta-app", config.appId)
        assertEquals("http://localhost:8991", config.serverUrl)
        assertEquals(TDConfig.ModeEnum.NORMAL, config.mode)
        assertEquals(ThinkingAnalyticsSDK.AutoTrackEventType.values().toList(), analytics.autoTrackEvents)
        assertEquals(4, analytics.thirdPartySharing)
        // Only shows that calibrateTime() got a positive timestamp.
        assertTrue(ThinkingAnalyticsSDK.calibratedTime > 0)
        assertTrue(analytics.events.last().properties.has(""))
        val adjust = Adjust.config!!
        assertEquals("adjust-token", adjust.appToken)
        // These are the five numbers of CONFIG's key array, in order.
        assertArrayEquals(longArrayOf(11, 22, 33, 44, 55), adjust.appSecret)
        assertEquals(LogLevel.SUPRESS, adjust.logLevel)
        // True only because initBehindGate() drained the main looper, where the stub fills its
        // loads.
        assertTrue(IronSource.isAdReady("level_end_placement"))
        assertTrue(IronSource.isAdReady(com.example.ad_lib.ad.SplashManager.PLACEMENT))
        assertEquals(0, HybridModule.sharedPreference.getInt(HybridModule.INTERSTITIAL_COUNT_KEY))
        assertEquals(listOf(1.0, 0.0, 2.0, 5.0), RemoteConfigUtils.interstitialConfig)
    }

    @Test
    fun analyticsCallsReachTheAnalyticsSdk() {
        initBehindGate()
        AccountManager.register("player-7")
        ThinkingAnalytics.loginStoredUser()
        assertEquals("player-7", analytics.loginId)

        // An interstitial records its type number 2, while the unknown format below records the
        // placement string in its place.
        ThinkingAnalytics.trackDoubleEvent(0.25, 0, IronSource.INTERSTITIAL, "placement")
        assertEquals(2, analytics.events.last().properties.get(""))
        ThinkingAnalytics.trackDoubleEvent(0.25, 0, "unknown format", "placement")
        assertEquals("placement", analytics.events.last().properties.get(""))
        assertEquals(3, AdTypeRegistry.getTypeMap()[IronSource.BANNER])

        ThinkingAnalytics.trackEventWithTwo(EventType.clientSinglechoiceselectedResult, 1f, 3, "answer")
        assertEquals("answer", analytics.events.last().properties.get(""))
        ThinkingAnalytics.trackEventWithOne(EventType.welcome, null, null, null)
        assertEquals(1, analytics.events.last().properties.get(""))
        val before = analytics.events.size
        ThinkingAnalytics.trackEventE(EventType.AD_SHOW)
        assertEquals(before, analytics.events.size)

        ThinkingAnalytics.setUserOnceProperty("first")
        // The once-value does not replace the first one, because the stub's user_setOnce keeps the
        // first value for each key.
        ThinkingAnalytics.setUserOnceValue("second")
        assertEquals("first", analytics.userOnceProperties.get(""))
        // Holds only where the formatter's time zone is at UTC offset zero at the epoch.
        assertEquals("1970-01-01 00:00:00.000", ThinkingAnalytics.getTimeString(Date(0)))

        // Track logging turns on only once START_LOG_FILE exists in the app's external files
        // folder.
        ThinkingAnalytics.configureTrackLog()
        assertFalse(ThinkingAnalyticsSDK.trackLog)
        File(app.getExternalFilesDir(null), BackDoorHelper.START_LOG_FILE).writeText("1")
        ThinkingAnalytics.configureTrackLog()
        assertTrue(ThinkingAnalyticsSDK.trackLog)

        // Clearing sdk does not leave getSdk() empty: it yields an instance built from the same
        // config, with the same app id.
        ThinkingAnalytics.sdk = null
        assertEquals("ta-app", ThinkingAnalytics.getSdk()!!.config.appId)
    }

    @Test
    fun trackingEventsReachAnalyticsOnlyAfterInit() {
        // Before init the event is dropped without throwing; after init, the longs arrive joined
        // with commas.
        AdSdkManager.sendTrackingEvent(longArrayOf(1, 2, 3), 7)
        assertNull(ThinkingAnalytics.sdk)
        initBehindGate()
        AdSdkManager.sendTrackingEvent(longArrayOf(1, 2, 3), 7)
        assertEquals("1,2,3", analytics.events.last().properties.get(""))
    }

    @Test
    fun mediationDebuggerIsAskedFor() {
        initBehindGate()
        // Each call adds one request to the AppLovin stub's counter.
        AdSdkManager.showMediationDebugger2()
        assertEquals(1, AppLovinSdk.getInstance(app).mediationDebuggerRequests)
    }
}
