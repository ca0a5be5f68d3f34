/*
 * Tests the notification path and the share path through AdSdkManager. A deferred intent leads to
 * a permission request 1800 ms later, and FCM token results reach the host callback. Sharing only
 * starts once an activity is attached, and activity results are handed to both the share handler
 * and Facebook's CallbackManager.
 */
package app.ads

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import analytics.ShareHelper
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.internal.CallbackManagerImpl
import com.google.firebase.messaging.FirebaseMessaging
import facebook.FacebookHelper
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J11 notification permission and FCM token, J12 share and activity results. */
class MessagingShareTest : SdkTest() {
    /**
     * Removes the permission delegate so later tests get normal permission behaviour.
     */
    @After
    fun removeDelegate() = ActivityCompat.setPermissionCompatDelegate(null)

    @Test
    fun deferredIntentAsksForThePermissionAndTheTokenReachesTheHost() {
        val asked = ArrayList<Int>()
        // Records the request code instead of showing a system dialog. Returning the result of
        // add, which is true, marks the request as handled.
        ActivityCompat.setPermissionCompatDelegate(object : ActivityCompat.PermissionCompatDelegate {
            override fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int): Boolean =
                asked.add(requestCode)

            // Returning false leaves activity results to their normal handling.
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) = false
        })
        initBehindGate()
        val host = startHost()
        val intent = Intent("open.from.notification")
        // The deferred intent is kept and can be read back through getPendingIntent.
        AdSdkManager.deferIntent(host, intent)
        assertSame(intent, AdSdkManager.getPendingIntent())
        // At 1799 ms no permission has been requested. One more millisecond triggers the request
        // with code 999.
        shadowOf(host.mainLooper).idleFor(Duration.ofMillis(1799))
        assertTrue(asked.isEmpty())
        shadowOf(host.mainLooper).idleFor(Duration.ofMillis(1))
        assertEquals(listOf(999), asked)
        // The permission request itself triggers no host callback.
        assertTrue(host.callbacks.isEmpty())

        // With no token issued, the callback reports failure with a null token and the service
        // error.
        AdSdkManager.fetchFcmToken(true)
        idleMain()
        assertEquals("onFCMTokenCallBack(false, null, SERVICE_NOT_AVAILABLE: no push server is reachable)", host.callbacks.last())
        // Once a token is issued, the next fetch reports success and the error is null.
        FirebaseMessaging.issuedToken = "token-1"
        AdSdkManager.fetchFcmToken(true)
        idleMain()
        assertEquals("onFCMTokenCallBack(true, token-1, null)", host.callbacks.last())
        AdSdkManager.onPermissionResult(999, arrayOf(""), intArrayOf(PackageManager.PERMISSION_GRANTED))
    }

    @Test
    fun shareStartsOnTheCurrentActivityAndResultsAreHandedOn() {
        // Before init, sharing starts nothing.
        val host = startHost()
        AdSdkManager.shareContent("fb-app", "hello", ShareMethod.SYSTEM)
        assertNull(shadowOf(host).nextStartedActivity)
        initBehindGate()
        // After init, start attaches the host, so shares have an activity to start from.
        AdSdkManager.start(host, host)

        AdSdkManager.shareContent("fb-app", "hello", ShareMethod.SYSTEM)
        // The system share is a chooser, started for a result under REQUEST_SHARE.
        val chooser = shadowOf(host).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        assertEquals(ShareHelper.REQUEST_SHARE, chooser.requestCode)
        @Suppress("DEPRECATION")
        val send = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser wraps the send intent, which carries the shared text.
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT))
        // A Facebook share goes straight to the Facebook package and carries the app id as an
        // extra.
        AdSdkManager.shareContent("fb-app", "hello", ShareMethod.FACEBOOK)
        val facebook = shadowOf(host).nextStartedActivity
        assertEquals(ShareHelper.FACEBOOK_PACKAGE, facebook.`package`)
        assertEquals("fb-app", facebook.getStringExtra(ShareHelper.FACEBOOK_APP_ID_EXTRA))

        // Records result codes from the callback registered on the shared CallbackManager for this
        // request code.
        val results = ArrayList<Int>()
        (FacebookHelper.getCallbackManager() as CallbackManagerImpl)
            .registerCallback(64206, CallbackManagerImpl.Callback { resultCode, _ -> results.add(resultCode) })
        // This result is passed on to Facebook's CallbackManager.
        AdSdkManager.onActivityResult(64206, Activity.RESULT_OK, null)
        AdSdkManager.onActivityResult(ShareHelper.REQUEST_SHARE, Activity.RESULT_OK, null)
        // Only the first result reached the Facebook callback. The share result went to
        // ShareHelper instead.
        assertEquals(listOf(Activity.RESULT_OK), results)
    }
}
