/*
 * Maps the ad format named in a revenue report to a numeric ad type: rewarded video 1,
 * interstitial 2, banner/card 3.
 */
package adconfig

import com.ironsource.mediationsdk.IronSource

object AdTypeRegistry {
    /** 广告网络上报收益时的广告格式 -> 广告类型（1 激励视频，2 插屏，3 卡片） */
    private val typeMap: Map<String, Int> = mapOf(
        IronSource.REWARDED_VIDEO to 1,
        IronSource.INTERSTITIAL to 2,
        IronSource.BANNER to 3
    )

    /**
     * Returns the same map each time. Its contents are fixed when the object is first used.
     */
    fun getTypeMap(): Map<String, Int> = typeMap
}
