package com.example.ad_lib.sdk.bean

/**
 * Adjust 配置：应用 token 与五个数字组成的 app secret
 */
data class AjConfig(
    val token: String = "",
    val key: LongArray = LongArray(0)
)
