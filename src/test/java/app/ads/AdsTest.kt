/*
 * Tests the ad flows through AdSdkManager on a Robolectric host activity: start-up, interstitial
 * and card rules, rewarded video, custom-position ads, and cache-key placements. Each test runs
 * init behind the gate, starts the host, makes a request, and then checks three things: the
 * callbacks the host recorded, the placements IronSource showed, and the persisted show counts.
 */
package app.ads

import analytics.HybridModule
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.example.ad_lib.sdk.bean.WCardAdSize
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ironsource.mediationsdk.IronSource
import example.host.HostActivity
import helper.ActivityHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import remote.RemoteConfigUtils

/** J2 start, J3 interstitial, J4 reward video, J5 card, J6 custom position, J7 placements. */
class AdsTest : SdkTest() {
    /**
     * Returns the host's content view, the parent that cards and custom holders are added to.
     */
    private fun content(host: HostActivity): ViewGroup = host.findViewById<ViewGroup>(android.R.id.content)!!

    /**
     * Reads the persisted show counts that AdEventListener increments.
     */
    private fun count(key: String) = HybridModule.sharedPreference.getInt(key)

    /** Publishes the rules (or none), lifts the throttle, asks, and returns the callback it gave. */
    private fun ask(host: HostActivity, configKey: String, rules: String?, request: () -> Unit): String? {
        // When rules is null nothing is published, so the config keeps whatever value it already
        // had.
        rules?.let { FirebaseRemoteConfig.publish(configKey, it) }
        // Clears the cached interstitial rules so that no earlier parse is left over for this
        // request.
        RemoteConfigUtils.interstitialConfig = null
        // All three last-show times are reset to 0 so the throttle between shows does not swallow
        // this request.
        setSdkField("lastInterstitialShowTime", 0L)
        setSdkField("lastCardShowTime", 0L)
        setSdkField("lastRewardShowTime", 0L)
        // Only callbacks added by this request count. singleOrNull returns null for none and also
        // for more than one.
        val before = host.callbacks.size
        request()
        idleMain()
        return host.callbacks.drop(before).singleOrNull()
    }

    @Test
    fun startLoadsTheActivitysAdsOnlyAfterInit() {
        // Started before init: no app key has been set.
        startHost()
        assertNull(IronSource.appKey)
        initBehindGate()
        val host = startHost()
        // After init, starting the activity sets up IronSource with the configured app key.
        assertEquals("test-app-key", IronSource.appKey)
        listOf(AdManager.INTERSTITIAL, AdManager.REWARDED_VIDEO, AdManager.CARD, AdManager.CUSTOM)
            .forEach { assertTrue(it, IronSource.isAdReady(it)) }
        assertSame(host, IronSource.resumedActivity)
        val other = Robolectric.buildActivity(HostActivity::class.java).create().get()
        // Attaching a second activity makes it the current one, replacing the host.
        AdSdkManager.attachActivity(other)
        assertSame(other, ActivityHelper.currentActivity())
        // Pausing the host clears IronSource's resumed activity.
        AdSdkManager.onPause(host)
        assertNull(IronSource.resumedActivity)
    }

    @Test
    fun interstitialShowsBehindTheLoadingDialogAndIsCounted() {
        initBehindGate()
        val host = startHost()
        // The rules [1, 0, 0, 0] turn interstitials on and set no level, interval or cap, so the
        // ad shows and no failure callback arrives.
        assertNull(ask(host, RemoteConfigUtils.INTERSTITIAL_CONFIG_KEY, "[1, 0, 0, 0]") { AdSdkManager.requestInterstitial() })
        assertEquals(listOf(AdManager.INTERSTITIAL), IronSource.shown)
        // The loading dialog was shown, then closed when the ad opened.
        assertTrue(ShadowDialog.getLatestDialog() is dialog.LoadingDialog)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The open event increased the interstitial count from 0 to 1.
        assertEquals(1, count(HybridModule.INTERSTITIAL_COUNT_KEY))
        // The last tracked event carries 2, which is the type AdTypeRegistry gives interstitials.
        assertEquals(2, analytics.events.last().properties.get(""))
    }

    @Test
    fun interstitialRulesRefuseToTheCallback() {
        initBehindGate()
        val host = startHost()
        val key = RemoteConfigUtils.INTERSTITIAL_CONFIG_KEY
        val request = { AdSdkManager.requestInterstitial() }
        // With no rules published, the request is refused with an empty message.
        assertEquals("onInterstitialShowFail()", ask(host, key, null, request))
        // A first element of 0 turns interstitials off.
        assertEquals("onInterstitialShowFail()", ask(host, key, "[0, 0, 0, 0]", request))
        // request 3 of base level 5
        assertEquals("onInterstitialShowFail(35)", ask(host, key, "[1, 5, 0, 0]", request))
        // request 4, every third: remainder 1
        assertEquals("onInterstitialShowFail(13)", ask(host, key, "[1, 0, 3, 0]", request))
        // Two interstitials already shown against a cap of 2 means the cap is reached.
        HybridModule.sharedPreference.set(2, HybridModule.INTERSTITIAL_COUNT_KEY)
        assertEquals("onInterstitialShowFail()", ask(host, key, "[1, 0, 0, 2]", request))
        // None of the refused requests showed anything.
        assertTrue(IronSource.shown.isEmpty())
        // within 800 ms: throttled, not even counted
        AdSdkManager.requestInterstitial()
        // Only the five requests made through ask are in the tally. The throttled sixth one left
        // it at 5.
        assertEquals(5, count(""))
    }

    @Test
    fun rewardVideoShowsOnceLoadedElseRefuses() {
        initBehindGate()
        val host = startHost()
        // A loaded rewarded video shows right away with no callback.
        assertNull(ask(host, "", null) { AdSdkManager.showRewardVideo() })
        assertEquals(listOf(AdManager.REWARDED_VIDEO), IronSource.shown)
        // 1 is the type AdTypeRegistry gives rewarded video.
        assertEquals(1, analytics.events.last().properties.get(""))
        // the shown ad is used up until its reload comes in
        val refusal = ask(host, "", null) {
            AdSdkManager.showRewardVideo()
            setSdkField("lastRewardShowTime", 0L)
            AdSdkManager.showRewardVideo()
        }
        assertTrue(refusal!!.startsWith("onRewardVideoShowFail(No ad loaded"))
    }

    @Test
    fun cardShowsWithItsParametersUnlessItsRulesRefuse() {
        initBehindGate()
        val host = startHost()
        val key = RemoteConfigUtils.CARD_CONFIG_KEY
        val request = { AdSdkManager.showCardAd(WCardAdSize.LARGE, Color.YELLOW, 600, 200, 40, 0.5f) }
        // Like interstitials, cards are refused when no rules are published or when the rules turn
        // them off.
        assertEquals("onCardAdShowFail()", ask(host, key, null, request))
        assertEquals("onCardAdShowFail()", ask(host, key, "[0, 0, 0, 0]", request))
        // base level 5, card request 3
        assertEquals("onCardAdShowFail(53)", ask(host, key, "[1, 5, 0, 0]", request))
        // every second, card request 4: remainder 1
        assertEquals("onCardAdShowFail(11)", ask(host, key, "[1, 0, 1, 0]", request))
        // Two cards already shown against a cap of 1 is over the limit.
        HybridModule.sharedPreference.set(2, HybridModule.CARD_COUNT_KEY)
        assertEquals("onCardAdShowFail(12)", ask(host, key, "[1, 0, 0, 1]", request))
        // Refused cards add no container: only the host's own layout is there.
        assertEquals(1, content(host).childCount)

        // Once allowed, the card shows with no callback.
        assertNull(ask(host, key, "[1, 0, 0, 0]", request))
        // The card comes after the host's layout because it is appended last.
        val card = content(host).getChildAt(1) as FrameLayout
        val params = card.layoutParams as FrameLayout.LayoutParams
        // Positive width and height are used as raw pixels, so the dp size LARGE has no effect.
        assertEquals(listOf(600, 200, 40), listOf(params.width, params.height, params.topMargin))
        assertEquals(0.5f, card.alpha)
        // The single child is the ad view that the show placed inside the container.
        assertEquals(1, card.childCount)
        // The count was 2 before this show, so it is now 3.
        assertEquals(3, count(HybridModule.CARD_COUNT_KEY))
    }

    @Test
    fun customAdShowsAtItsIndexOrWaitsUntilLoaded() {
        initBehindGate()
        val host = startHost()
        // The custom ad loaded at start, so index 0 shows immediately.
        AdSdkManager.showAdAtCustom(0)
        assertEquals("Ad custom", (content(host).getChildAt(0) as ViewGroup).getChildAt(0).contentDescription)

        // The first show used up the custom ad, so this request becomes pending.
        AdSdkManager.showAdAtCustom(1)
        assertTrue(AdManager.hasPending)
        // No holder is added while pending: there are only the host's layout and the first holder.
        assertEquals(2, content(host).childCount)
        idleMain()
        // Once the reload has arrived, the deferred refresh shows the pending ad and clears the
        // flag.
        AdSdkManager.scheduleDeferredRefresh()
        assertFalse(AdManager.hasPending)
        assertEquals(3, content(host).childCount)
        // Both custom shows went through the same CUSTOM placement.
        assertEquals(listOf(AdManager.CUSTOM, AdManager.CUSTOM), IronSource.shown)

        AdSdkManager.showAdAtCustom(0)
        AdSdkManager.scheduleRefresh()
        idleMain()
        // A refresh after using up the ad loads it again.
        assertTrue(AdManager.isReady)
    }

    @Test
    fun placementsShowByCacheKey() {
        initBehindGate()
        val host = startHost()
        // level_end is a key in the test config's gpConfig.
        assertTrue(AdSdkManager.isAdPlacementReady("level_end"))
        assertFalse(AdSdkManager.isAdReady("unknown"))
        AdSdkManager.showAdPlacement(host, "level_end")
        // Showing uses up the placement, and it is not ready until the reload lands.
        assertFalse(AdSdkManager.isAdReady("level_end"))
        // Unknown keys show nothing: one path closes the loading dialog and the other just
        // returns.
        AdSdkManager.showAdPlacement(host, "unknown")
        AdSdkManager.showAdInternal(host, "unknown")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        idleMain()
        // After the main looper runs, the reload has arrived and the placement shows again.
        AdSdkManager.showAdInternal(host, "level_end")
        assertEquals(listOf("level_end_placement", "level_end_placement"), IronSource.shown)
        // Placement shows never reach the host's callbacks.
        assertTrue(host.callbacks.isEmpty())
    }
}
