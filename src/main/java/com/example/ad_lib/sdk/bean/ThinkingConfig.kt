package com.example.ad_lib.sdk.bean

/**
 * ThinkingAnalytics 配置
 */
data class ThinkingConfig(
    val app_id: String = "",
    val server_url: String = ""
)
