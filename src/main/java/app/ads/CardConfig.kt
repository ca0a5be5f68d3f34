/*
 * Holds the card parameters that AdManager.showCard reads each time it builds a card. Values stay
 * set until changed, so one call's settings carry over into later cards.
 */
package app.ads

import android.graphics.Color
import com.example.ad_lib.sdk.bean.WCardAdSize
import com.ironsource.mediationsdk.IronSource

/**
 * 卡片广告的展示参数
 */
object CardConfig {
    var adSize: WCardAdSize = WCardAdSize.BANNER
        private set
    var backgroundColor: Int = Color.WHITE
        private set
    /**
     * 0 or less means use adSize's width converted from dp. A positive value is used as raw
     * pixels.
     */
    var cardWidth: Int = 0
        private set
    /**
     * Follows the same rule as cardWidth, using adSize's height.
     */
    var cardHeight: Int = 0
        private set
    /**
     * Applied as the card container's top margin in pixels.
     */
    var topMargin: Int = 0
        private set
    /**
     * Applied to the whole container, from 0 (invisible) to 1 (opaque).
     */
    var cardAlpha: Float = 1f
        private set

    fun setSize(size: WCardAdSize) {
        adSize = size
    }

    fun setBgColor(color: Int) {
        backgroundColor = color
    }

    fun setWidth(width: Int) {
        cardWidth = width
    }

    fun setHeight(height: Int) {
        cardHeight = height
    }

    fun setMarginTop(marginTop: Int) {
        topMargin = marginTop
    }

    fun setAlpha(alpha: Float) {
        cardAlpha = alpha
    }

    /**
     * 卡片广告已用掉时重新加载
     */
    fun reload() {
        // Only starts a load when the CARD placement has nothing ready, so an ad that is already
        // loaded is not replaced.
        if (!IronSource.isAdReady(AdManager.CARD)) IronSource.loadAd(IronSource.BANNER, AdManager.CARD)
    }
}
