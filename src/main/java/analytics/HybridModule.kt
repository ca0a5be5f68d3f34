/*
 * Stores, across app restarts, how many interstitials and cards have been shown. Each count is
 * kept as an integer in the private "hybrid_module" preferences file.
 */
package analytics

import android.content.Context
import android.content.SharedPreferences
import app.ads.AdSdkManager

object HybridModule {
    /** 已展示的插屏数 */
    const val INTERSTITIAL_COUNT_KEY = "interstitial_show_count"

    /** 已展示的卡片数 */
    const val CARD_COUNT_KEY = "card_show_count"

    val sharedPreference = SharedPreference()

    class SharedPreference {
        // The file is looked up again on every access, so AdSdkManager must already hold the
        // application before any read or write.
        val preferences: SharedPreferences
            get() = AdSdkManager.getApplication().getSharedPreferences("hybrid_module", Context.MODE_PRIVATE)

        fun set(value: Int, key: String) {
            // apply changes the in-memory value at once and writes to disk in the background.
            preferences.edit().putInt(key, value).apply()
        }

        // A key that has never been written reads as 0, so the first increment gives 1.
        fun getInt(key: String): Int = preferences.getInt(key, 0)
    }
}
