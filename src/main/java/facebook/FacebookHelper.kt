/*
 * Provides one Facebook CallbackManager, created on first request and reused after that, so
 * results and registered callbacks meet on the same object.
 */
package facebook

import com.facebook.CallbackManager

object FacebookHelper {
    private var callbackManager: CallbackManager? = null

    fun getCallbackManager(): CallbackManager? {
        // Created on the first call. Every later call returns the same instance.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create()
        }
        return callbackManager
    }
}
