// Stand-in for Firebase Remote Config, which is not served here. It serves only the values that a
// test's or try's own call publishes, as the Firebase console would.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object FirebaseRemoteConfig {
    private val published = HashMap<String, String>()

    fun publish(key: String, value: String) {
        published[key] = value
    }

    /**
     * True whenever anything is published, even on repeat calls; Firebase gives false when nothing
     * new was activated.
     */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(published.isNotEmpty())

    fun getString(key: String): String = published[key] ?: ""
}

