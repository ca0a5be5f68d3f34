/*
 * Receives IronSource ad events. Opening or failing closes the loading dialog. Interstitial and
 * card openings add to the persisted counts. Failures go to the host callback chosen by placement
 * or ad unit. Revenue from impressions is reported to ThinkingAnalytics.
 */
package listener

import analytics.HybridModule
import analytics.ThinkingAnalytics
import app.ads.AdManager
import app.ads.AdSdkManager
import com.ironsource.mediationsdk.IronSource

/**
 * 广告网络事件：关闭 loading、累计展示次数、失败回调宿主、上报收益
 */
class AdEventListener : IronSource.Listener {
    override fun onAdOpened(adUnit: String, placement: String) {
        // Runs for every placement, before the counting filter, so the dialog also closes for
        // rewarded, custom and other placements.
        AdSdkManager.scheduleDismissLoading()
        // Only interstitial and card placements are counted. For example, a stored count of 2
        // becomes 3.
        val countKey: String = when (placement) {
            AdManager.INTERSTITIAL -> HybridModule.INTERSTITIAL_COUNT_KEY
            AdManager.CARD -> HybridModule.CARD_COUNT_KEY
            else -> return
        }
        HybridModule.sharedPreference.set(HybridModule.sharedPreference.getInt(countKey) + 1, countKey)
    }

    override fun onAdShowFailed(adUnit: String, placement: String, error: String) {
        AdSdkManager.scheduleDismissLoading()
        // With no host callback registered, the dialog still closes but nothing is reported.
        val callback = AdSdkManager.getAdCallback() ?: return
        when {
            // The card check comes first because cards use the BANNER unit. A failure in the
            // CUSTOM placement matches no branch and produces no callback. Splash and GpManager
            // placements use the INTERSTITIAL unit, so they report through onInterstitialShowFail.
            placement == AdManager.CARD -> callback.onCardAdShowFail(error)
            adUnit == IronSource.REWARDED_VIDEO -> callback.onRewardVideoShowFail(error)
            adUnit == IronSource.INTERSTITIAL -> callback.onInterstitialShowFail(error)
        }
    }

    override fun onAdImpression(adUnit: String, placement: String, revenue: Double) {
        // Each impression's revenue is passed on along with its ad unit and placement.
        ThinkingAnalytics.trackDoubleEvent(revenue, 0, adUnit, placement)
    }
}
