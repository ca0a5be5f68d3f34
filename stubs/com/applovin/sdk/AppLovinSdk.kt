// Stand-in for the AppLovin SDK, an ad service that is not served here: it starts and is asked for
// its mediation debugger, which it counts.
package com.applovin.sdk

import android.content.Context

class AppLovinSdk private constructor(val context: Context) {
    var initialized: Boolean = false
        private set
    var mediationDebuggerRequests: Int = 0
        private set

    /**
     * Sets the flag at once; the real SDK initializes asynchronously and reports back through a
     * callback.
     */
    fun initializeSdk() {
        initialized = true
    }

    fun showMediationDebugger() {
        mediationDebuggerRequests++
    }

    companion object {
        private val instances = HashMap<Context, AppLovinSdk>()

        fun getInstance(context: Context): AppLovinSdk =
            instances.getOrPut(context.applicationContext) { AppLovinSdk(context.applicationContext) }
    }
}
