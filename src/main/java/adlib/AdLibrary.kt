/*
 * Initializes the AppLovin SDK using the application held by AdSdkManager.
 */
package adlib

import app.ads.AdSdkManager
import com.applovin.sdk.AppLovinSdk

object AdLibrary {
    /**
     * 初始化广告库（AppLovin，提供聚合调试器）
     */
    fun init() {
        AppLovinSdk.getInstance(AdSdkManager.getApplication()).initializeSdk()
    }
}
