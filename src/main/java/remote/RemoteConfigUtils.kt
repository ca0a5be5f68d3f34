/*
 * Reads the Firebase Remote Config rules for interstitials and cards as JSON arrays. The
 * interstitial rules are parsed once after each fetch and cached. The card rules are parsed again
 * on every call.
 */
package remote

import analytics.JsonUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Firebase 远程配置：插屏规则与卡片规则，均为 JSON 数组 [enabled, baseLevel, interval, max]
 */
object RemoteConfigUtils {
    const val INTERSTITIAL_CONFIG_KEY = "interstitial_config"
    const val CARD_CONFIG_KEY = "card_config"

    /**
     * Null before the first fetch completes, and also when the JSON is blank or invalid. Gson
     * returns the numbers in it as Double values.
     */
    var interstitialConfig: ArrayList<*>? = null

    fun fetch() {
        FirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener {
            // Runs when the fetch finishes, whether it succeeded or failed, and parses whatever
            // value is currently active.
            parseInterstitialConfig(fetchInterstitialConfig())
        }
    }

    fun fetchInterstitialConfig(): String = FirebaseRemoteConfig.getString(INTERSTITIAL_CONFIG_KEY)

    fun parseInterstitialConfig(json: String) {
        // Invalid JSON replaces any earlier cached rules with null.
        interstitialConfig = JsonUtils.fromJson(json, ArrayList::class.java)
    }

    /**
     * Not cached, so a newly published card config is seen on the very next call.
     */
    fun getCardConfig(): ArrayList<*>? =
        JsonUtils.fromJson(FirebaseRemoteConfig.getString(CARD_CONFIG_KEY), ArrayList::class.java)
}
