// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging), not available here.
package com.google.firebase.messaging

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseMessaging private constructor() {
    /** Registration token made once per process, delivered later on the main thread. */
    val token: Task<String>
        get() {
            val source = TaskCompletionSource<String>()
            Handler(Looper.getMainLooper()).post {
                if (FirebaseApp.instance == null)
                    source.setException(IllegalStateException("FirebaseApp is not initialized"))
                else
                    source.setResult(registrationToken)
            }
            return source.task
        }

    companion object {
        private val instance = FirebaseMessaging()
        /**
         * The token is random here and new in each process, whereas FCM gets its token from its
         * servers and keeps it across restarts.
         */
        private val registrationToken: String by lazy {
            UUID.randomUUID().toString().replace("-", "") + ":APA91b" + UUID.randomUUID().toString().replace("-", "")
        }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
