/*
 * Runs the example host under Robolectric from application start to activity setup. It checks that
 * the application recorded the SDK's refusal to start.
 */
package example.host

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the example host app under Robolectric: the application starts the SDK, then the
 * activity starts its ads. Here the SDK's start-up gate refuses, as it does on a device
 * without one of its allowed packages.
 */
@RunWith(org.robolectric.RobolectricTestRunner::class)
class RunExample {
    @Test
    fun hostStartsAndTheSdkRefuses() {
        val app = RuntimeEnvironment.getApplication() as HostApplication
        Robolectric.buildActivity(HostActivity::class.java).setup()
        // Runs all main-looper work posted during activity setup before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // An instance check is enough here: the assertion only fails when refusal is still null.
        assertTrue(app.refusal is IllegalArgumentException)
    }
}
