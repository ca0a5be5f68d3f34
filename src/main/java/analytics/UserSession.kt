/*
 * Keeps the registered account id in the private "user_session" preferences file. The file is only
 * reachable after init has been given a context.
 */
package analytics

import android.content.Context
import android.content.SharedPreferences

/**
 * 保存已登记的账号 id
 */
object UserSession {
    private const val PREFS = "user_session"
    private const val KEY_USER_ID = "user_id"
    /**
     * Null until init runs. Both accessors check for null with safe calls.
     */
    private var preferences: SharedPreferences? = null

    fun init(context: Context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    /**
     * Returns an empty string both before init and when no id has been saved.
     */
    fun getUserId(): String = preferences?.getString(KEY_USER_ID, null) ?: ""

    fun saveUserId(id: String) {
        // Writes are skipped without any error until init has run.
        preferences?.edit()?.putString(KEY_USER_ID, id)?.apply()
    }
}
