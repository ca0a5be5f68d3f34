/*
 * Shows how a host app plugs into the ad SDK. The activity passes itself to AdSdkManager twice,
 * once as the activity that shows ads and once as the WCommercialSDKCallBack that receives
 * results. Its lifecycle, activity-result and permission-result calls are forwarded to the SDK.
 * Each callback is printed and also stored in arrival order, so a test can check exactly which
 * callbacks arrived.
 */
package example.host

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import app.ads.AdSdkManager
import com.example.ad_lib.sdk.WCommercialSDKCallBack

/**
 * Example host activity: hands itself to the ad SDK and prints each callback.
 */
class HostActivity : Activity(), WCommercialSDKCallBack {
    /**
     * Holds every callback in arrival order, built by report. Tests compare against its tail, so
     * adding more entries per callback would break those checks.
     */
    val callbacks = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        println("host: activity created, calling AdSdkManager.start")
        try {
            // The same object is passed as both the activity and the callback receiver. If start
            // throws IllegalArgumentException, the catch below stops it from ending onCreate.
            AdSdkManager.start(this, this)
        } catch (e: IllegalArgumentException) {
            println("host: the ad SDK refused to start ads: $e at ${e.stackTrace.first()}")
        }
    }

    override fun onResume() {
        super.onResume()
        AdSdkManager.onResume(this)
    }

    override fun onPause() {
        // The SDK is told about the pause before super.onPause runs.
        AdSdkManager.onPause(this)
        super.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AdSdkManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AdSdkManager.onPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * All callback overrides go through this one method, so they all have the same
     * record-then-print behaviour.
     */
    private fun report(callback: String) {
        callbacks.add(callback)
        println("host: callback $callback")
    }

    override fun onAdjustCallBack(success: Boolean) = report("onAdjustCallBack($success)")

    override fun onInterstitialShowFail(msg: String) = report("onInterstitialShowFail($msg)")

    override fun onRewardVideoShowFail(msg: String) = report("onRewardVideoShowFail($msg)")

    override fun onCardAdShowFail(msg: String) = report("onCardAdShowFail($msg)")

    override fun onFCMTokenCallBack(success: Boolean, token: String?, error: String?) =
        report("onFCMTokenCallBack($success, $token, $error)")
}
