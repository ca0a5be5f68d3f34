/*
 * Lists the card sizes in dp that AdManager converts to pixels when CardConfig gives no explicit
 * width or height.
 */
package com.example.ad_lib.sdk.bean

/**
 * 卡片广告尺寸（dp）
 */
enum class WCardAdSize(val width: Int, val height: Int) {
    BANNER(320, 50),
    LARGE(320, 100),
    MEDIUM_RECTANGLE(300, 250)
}
