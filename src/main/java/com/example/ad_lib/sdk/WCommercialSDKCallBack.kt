/*
 * The callbacks a host app implements to receive attribution, ad display failures and FCM token
 * results.
 */
package com.example.ad_lib.sdk

/**
 * SDK 回调，由宿主应用实现
 */
interface WCommercialSDKCallBack {
    fun onAdjustCallBack(success: Boolean)

    fun onInterstitialShowFail(msg: String)

    fun onRewardVideoShowFail(msg: String)

    fun onCardAdShowFail(msg: String)

    /**
     * Tests see a failure as false, null token and an error text, and a success as true, the token
     * and a null error.
     */
    fun onFCMTokenCallBack(success: Boolean, token: String?, error: String?)
}
