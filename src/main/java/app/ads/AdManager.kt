/*
 * Loads and shows the ad placements used by the SDK on the activity registered through loadAds.
 * Interstitial and rewarded video go straight through show. Cards get a sized container, set up
 * from CardConfig, on top of the page. Custom ads go into a holder inside the content view at a
 * given index, or are marked pending while none is loaded. Every show immediately asks IronSource
 * to load the next ad for that placement.
 */
package app.ads

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.example.ad_lib.sdk.bean.SDKConfig
import com.ironsource.mediationsdk.IronSource
import helper.ActivityHelper
import listener.AdEventListener

/**
 * 广告队列：插屏、激励视频、卡片与自定义位置广告的加载和展示
 */
object AdManager {
    const val INTERSTITIAL = "interstitial"
    const val REWARDED_VIDEO = "rewarded_video"
    const val CARD = "card"
    const val CUSTOM = "custom"

    /**
     * Maps each placement name to the IronSource ad unit it loads under. CARD and CUSTOM both use
     * BANNER but keep their own placements, so each one's readiness is tracked separately.
     */
    private val units = mapOf(
        INTERSTITIAL to IronSource.INTERSTITIAL,
        REWARDED_VIDEO to IronSource.REWARDED_VIDEO,
        CARD to IronSource.BANNER,
        CUSTOM to IronSource.BANNER
    )

    /** 自定义位置广告未就绪时等待展示 */
    var hasPending: Boolean = false
        private set
    /**
     * Only meaningful while hasPending is true. It is clamped to the content view's child range
     * when the ad is finally shown.
     */
    var pendingIndex: Int = 0
        private set
    /**
     * Checks only the CUSTOM placement, so a loaded card does not make this true.
     */
    val isReady: Boolean
        get() = IronSource.isAdReady(CUSTOM)
    /**
     * The last card container. showCard removes it first, so at most one card is on the page.
     */
    private var cardView: ViewGroup? = null

    /**
     * The activity is attached before init and refresh, so later show calls can find it through
     * ActivityHelper.
     */
    fun loadAds(activity: Activity, config: SDKConfig, listener: AdEventListener) {
        ActivityHelper.attach(activity)
        IronSource.init(activity, config.appKey, listener)
        refresh()
    }

    /**
     * 重新加载所有未就绪的广告
     */
    fun refresh() {
        // Placements that already have an ad are skipped, so calling this again does not reload
        // ads that are ready.
        units.forEach { (placement, unit) -> if (!IronSource.isAdReady(placement)) IronSource.loadAd(unit, placement) }
    }

    fun showInterstitialNow() {
        show(INTERSTITIAL)
    }

    fun showRewardVideoNow() {
        show(REWARDED_VIDEO)
    }

    /**
     * 按 CardConfig 的参数在页面顶部展示卡片广告
     */
    fun showCard() {
        // With no live activity, nothing is shown and no callback is made.
        val activity: Activity = ActivityHelper.currentActivity() ?: return
        cardView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        // A width or height above 0 is used as pixels. Otherwise the size's dp value is converted:
        // LARGE at density 2 gives 640 by 200 pixels.
        val width = if (CardConfig.cardWidth > 0) CardConfig.cardWidth else dp(activity, CardConfig.adSize.width)
        val height = if (CardConfig.cardHeight > 0) CardConfig.cardHeight else dp(activity, CardConfig.adSize.height)
        val card = FrameLayout(activity)
        card.setBackgroundColor(CardConfig.backgroundColor)
        card.alpha = CardConfig.cardAlpha
        card.layoutParams = FrameLayout.LayoutParams(width, height, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            .apply { topMargin = CardConfig.topMargin }
        // Added last, so it draws above the page's other content children.
        content(activity).addView(card)
        cardView = card
        show(CARD, card)
    }

    /**
     * 在页面内容的第 index 个位置展示自定义广告；未就绪时记下位置，加载完成后展示
     */
    fun showAt(index: Int) {
        // When nothing is loaded, the index is kept and a load is started. The holder is only
        // added by a later call once the ad is ready.
        if (!isReady) {
            hasPending = true
            pendingIndex = index
            IronSource.loadAd(IronSource.BANNER, CUSTOM)
            return
        }
        // If the activity is gone, the method returns before hasPending is cleared, so the pending
        // state stays set.
        val activity: Activity = ActivityHelper.currentActivity() ?: return
        hasPending = false
        val content: ViewGroup = content(activity)
        val holder = FrameLayout(activity)
        // The index is clamped: with 2 children, index 5 becomes 2 (appended) and -1 becomes 0.
        content.addView(holder, index.coerceIn(0, content.childCount))
        show(CUSTOM, holder)
    }

    private fun show(placement: String, container: ViewGroup? = null) {
        // After showing, the same placement is reloaded so the next request can find an ad. Until
        // that load finishes, isAdReady is false.
        IronSource.showAd(placement, container)
        IronSource.loadAd(units.getValue(placement), placement)
    }

    /**
     * Throws if the activity has no content view.
     */
    private fun content(activity: Activity): ViewGroup = activity.findViewById<ViewGroup>(android.R.id.content)!!

    private fun dp(activity: Activity, value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), activity.resources.displayMetrics).toInt()
}
