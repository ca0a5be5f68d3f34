package com.example.ad_lib.sdk.bean

/**
 * SDK 配置文件（assets 中的 JSON）
 */
data class SDKConfig(
    /** ironSource 应用 key，AdManager 以它初始化广告网络 */
    val appKey: String = "",
    val ajConfig: AjConfig = AjConfig(),
    val thConfig: ThinkingConfig? = null,
    val fool: List<String>? = null,
    /** 缓存 key -> 广告位名称 */
    val gpConfig: Map<String, String>? = null
)
