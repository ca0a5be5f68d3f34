/*
 * Sends debug log lines to Logcat under a shared tag and passes account ids on to UserSession.
 */
package analytics

import android.util.Log

/**
 * 日志输出与账号 id 登记
 */
object AccountManager {
    const val TAG = "AdSdk"

    fun log(msg: String) {
        log(TAG, msg)
    }

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * 登记账号 id，之后由 UserSession.getUserId() 取回
     */
    fun register(id: String) {
        // Before UserSession.init has run, the save does nothing: its preferences are still null,
        // so the id is dropped.
        UserSession.saveUserId(id)
    }
}
