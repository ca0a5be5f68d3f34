/*
 * Controls the splash ad: start loads it and sets the wait, onResume ends the wait, and
 * resumeShowAd shows it. The splash is shown at most once per start.
 */
package com.example.ad_lib.ad

import com.ironsource.mediationsdk.IronSource

/**
 * 开屏广告：启动时加载，等待 Adjust 归因后再展示
 */
object SplashManager {
    const val PLACEMENT = "splash"
    private var waiting: Boolean = false
    private var shown: Boolean = false

    fun start() {
        waiting = true
        shown = false
        IronSource.loadAd(IronSource.INTERSTITIAL, PLACEMENT)
    }

    /** 开屏广告尚未展示 */
    fun notInited(): Boolean = !shown

    fun onResume() {
        waiting = false
    }

    fun resumeShowAd() {
        // Does nothing while still waiting or after the splash has been shown. Calling start again
        // clears shown and sets waiting once more.
        if (waiting || shown) return
        shown = true
        IronSource.showAd(PLACEMENT)
    }
}
