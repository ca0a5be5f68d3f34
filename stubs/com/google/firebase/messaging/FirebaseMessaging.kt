// Stand-in for Firebase Cloud Messaging, which is not served here. The token is a real Task: with
// no push server here it fails, unless a test's own call has set the token that the service issues.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

object FirebaseMessaging {
    var issuedToken: String? = null

    /**
     * The task is already complete when returned, unlike the real token task, which completes
     * later.
     */
    val token: Task<String>
        get() = issuedToken?.let { Tasks.forResult(it) }
            ?: Tasks.forException(IOException("SERVICE_NOT_AVAILABLE: no push server is reachable"))
}

