// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging), not available here.
package com.google.firebase.messaging

import android.os.Bundle

/** A push message built from its Bundle: "gcm.notification.*" keys make the notification, the others the data. */
class RemoteMessage(bundle: Bundle) {
    val data: Map<String, String> = bundle.keySet()
        .filter { !it.startsWith("gcm.") && !it.startsWith("google.") }
        .associateWith { bundle.getString(it).orEmpty() }

    val notification: Notification? =
        if (bundle.keySet().any { it.startsWith("gcm.notification.") })
            Notification(bundle.getString("gcm.notification.title"), bundle.getString("gcm.notification.body"))
        else null

    class Notification(val title: String?, val body: String?)
}
