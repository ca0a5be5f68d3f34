/*
 * Tests how Adjust attribution flows through the SDK. Attribution that arrives before the splash
 * timeout reaches the host, shows the splash and is reported. Attribution that arrives after the
 * timeout is only reported. Attribution already known at start-up calls back as soon as the
 * activity starts.
 */
package app.ads

import android.os.Looper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.example.ad_lib.ad.SplashManager
import com.ironsource.mediationsdk.IronSource
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J8: Adjust's attribution, the splash that waits for it, and its timeout. */
class AttributionTest : SdkTest() {
    /**
     * Fixed attribution used by every test. Its campaign and adid are the values the tests expect
     * to see reported.
     */
    private val attribution = AdjustAttribution().apply {
        adid = "adid-1"
        campaign = "spring"
        creative = "network::banner_7"
    }

    @Test
    fun attributionBeforeTheTimeoutReachesTheHostAndShowsTheSplash() {
        initBehindGate()
        val host = startHost()
        // Starting the host has already told Adjust it resumed.
        assertTrue(Adjust.resumed)
        // The campaign reads as empty until attribution arrives.
        assertEquals("", AdSdkManager.getAdjustCampaign())
        // Arriving before the timeout, attribution calls back true once and shows the splash.
        Adjust.deliverAttribution(attribution)
        assertEquals(listOf("onAdjustCallBack(true)"), host.callbacks)
        assertFalse(SplashManager.notInited())
        assertEquals(listOf(SplashManager.PLACEMENT), IronSource.shown)
        // The campaign is set as a set-once user property, and the adid as an ordinary user
        // property.
        assertEquals("spring", analytics.userOnceProperties.get(""))
        assertEquals("adid-1", analytics.userProperties.get(""))
        assertEquals("spring", AdSdkManager.getAdjustCampaign())
    }

    @Test
    fun attributionAfterTheTimeoutIsOnlyReported() {
        initBehindGate()
        val host = startHost()
        // Waiting 100 ms past the splash timeout lets SplashCountDownTimer fire first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashCountDownTimer.SPLASH_WAIT_MILLIS + 100))
        Adjust.deliverAttribution(attribution)
        // After the timeout, attribution produces no host callback and the splash stays unshown,
        // but the properties are still reported.
        assertTrue(host.callbacks.isEmpty())
        assertTrue(SplashManager.notInited())
        assertEquals("spring", analytics.userOnceProperties.get(""))
        assertEquals("adid-1", analytics.userProperties.get(""))
    }

    @Test
    fun attributionKnownAtStartUpCallsBackAtStart() {
        // Attribution is delivered before init, so starting the host calls back at once.
        Adjust.deliverAttribution(attribution)
        initBehindGate()
        val host = startHost()
        assertEquals(listOf("onAdjustCallBack(true)"), host.callbacks)
        assertEquals("spring", analytics.userOnceProperties.get(""))
    }
}
