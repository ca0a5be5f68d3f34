// Stand-in for the ironSource mediation SDK, an ad service that is not served here. No ad server is
// reached: a load is filled on the main thread's next turn, and an ad "shows" by reporting to the
// listener it was given (a banner also puts a plain placeholder view into its container).
package com.ironsource.mediationsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

object IronSource {
    const val INTERSTITIAL = "interstitial"
    const val REWARDED_VIDEO = "rewarded_video"
    const val BANNER = "banner"

    interface Listener {
        fun onAdOpened(adUnit: String, placement: String)
        fun onAdShowFailed(adUnit: String, placement: String, error: String)
        fun onAdImpression(adUnit: String, placement: String, revenue: Double)
    }

    var appKey: String? = null
        private set
    var resumedActivity: Activity? = null
        private set
    private var listener: Listener? = null
    val shown = ArrayList<String>()
    private val requested = HashMap<String, String>()
    private val loaded = HashSet<String>()

    /**
     * Only stores the key and the listener; the real init starts mediation by contacting
     * ironSource's servers.
     */
    fun init(activity: Activity, key: String, adListener: Listener) {
        appKey = key
        listener = adListener
    }

    fun onResume(activity: Activity) {
        resumedActivity = activity
    }

    fun onPause(activity: Activity) {
        if (resumedActivity === activity) resumedActivity = null
    }

    fun loadAd(adUnit: String, placement: String) {
        requested[placement] = adUnit
        Handler(Looper.getMainLooper()).post { loaded.add(placement) }
    }

    fun isAdReady(placement: String): Boolean = placement in loaded

    fun showAd(placement: String, container: ViewGroup? = null) {
        val adUnit = requested[placement] ?: ""
        if (!loaded.remove(placement)) {
            listener?.onAdShowFailed(adUnit, placement, "No ad loaded for placement $placement")
            return
        }
        shown.add(placement)
        container?.addView(placeholder(container.context, placement))
        listener?.onAdOpened(adUnit, placement)
        // The impression always reports revenue 0.0, whereas real impressions carry the ad
        // network's revenue.
        listener?.onAdImpression(adUnit, placement, 0.0)
    }

    private fun placeholder(context: Context, placement: String): View = View(context).apply {
        contentDescription = "Ad $placement"
        setBackgroundColor(Color.rgb(0x42, 0x85, 0xF4))
    }
}
