/*
 * Chooses how ShareHelper sends text: through a system chooser, or directly to the Facebook app's
 * package.
 */
package com.example.ad_lib.sdk.enums

/**
 * 分享方式：系统分享面板，或 Facebook 应用
 */
enum class ShareMethod {
    SYSTEM,
    FACEBOOK
}
