/*
 * Sends user properties to ThinkingAnalytics. Nothing happens if getSdk returns null.
 */
package com.example.ad_lib.sdk

import analytics.ThinkingAnalytics
import org.json.JSONObject

object StatisticsUtils {
    /**
     * 上报用户属性
     */
    fun trackUserProperty(properties: JSONObject) {
        ThinkingAnalytics.getSdk()?.user_set(properties)
    }
}
