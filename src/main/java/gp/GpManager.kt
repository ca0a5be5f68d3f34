/*
 * Maps cache keys from the config to interstitial placements. init loads each placement, the ready
 * checks look up the key's placement, and showing displays it and then loads it again.
 */
package gp

import android.app.Activity
import android.app.Application
import app.ads.AdSdkManager
import com.ironsource.mediationsdk.IronSource

/**
 * 按缓存 key 预加载并展示配置中的广告位（gpConfig：key -> 广告位）
 */
object GpManager {
    private val placements = HashMap<String, String>()

    fun init(application: Application, gpConfig: Map<String, String>?) {
        // Cleared first, so a repeated init replaces the old mapping instead of adding to it.
        placements.clear()
        gpConfig?.forEach { (key, placement) ->
            placements[key] = placement
            // Every placement is loaded under the INTERSTITIAL ad unit.
            IronSource.loadAd(IronSource.INTERSTITIAL, placement)
        }
    }

    /**
     * A key with no mapped placement reads as not ready instead of throwing.
     */
    fun isReady(cacheKey: String): Boolean = placements[cacheKey]?.let { IronSource.isAdReady(it) } ?: false

    fun showInternal(activity: Activity, cacheKey: String) {
        // An unknown key returns without showing anything and without closing the loading dialog.
        val placement = placements[cacheKey] ?: return
        IronSource.showAd(placement)
        // Reloaded right after showing, so the placement reads as not ready until the new ad
        // arrives.
        IronSource.loadAd(IronSource.INTERSTITIAL, placement)
    }

    fun isPlacementReady(cacheKey: String): Boolean = isReady(cacheKey)

    fun showPlacement(activity: Activity, cacheKey: String) {
        // For an unknown key, the loading dialog is scheduled to close, because no ad open or
        // failure event will arrive to close it.
        if (placements[cacheKey] == null) {
            AdSdkManager.scheduleDismissLoading()
            return
        }
        showInternal(activity, cacheKey)
    }
}
