/*
 * Checks Firebase messaging: a token is stored at start, and NotificationsService shows a
 * notification only for messages that carry a notification payload. Messages are built from a
 * Bundle whose gcm.notification keys form that payload, and onMessageReceived is called directly
 * on a service built by Robolectric.
 */
package com.quanofen.opence

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.quanofen.opence.activities.MainActivity
import com.quanofen.opence.utils.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTestBase() {

    @Test
    fun firebaseTokenIsStoredAtStart() {
        val splash = host.launch()
        // Waits for any non-empty token; its value is not checked.
        waitFor("token stored") { !Preferences(splash).firebaseToken.isNullOrEmpty() }
    }

    @Test
    fun notificationPayloadIsShownAndOpensMainDataOnlyIsNot() {
        val service = Robolectric.buildService(NotificationsService::class.java).create().get()
        val manager = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        service.onMessageReceived(message("id" to "12"))
        // A message with data only posts nothing.
        assertTrue(manager.allNotifications.isEmpty())

        service.onMessageReceived(message("gcm.notification.title" to "Nouvelle actualité", "gcm.notification.body" to "Sortie au parc"))
        // single fails unless exactly one notification was posted.
        val notification = manager.allNotifications.single()
        assertEquals("Nouvelle actualité", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Sortie au parc", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(service.getString(R.string.default_notification_channel_id), notification.channelId)
        // The notification's tap intent targets MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // a payload without a body still shows its title
        service.onMessageReceived(message("gcm.notification.title" to "Rappel"))
        // single again: after a second post there is still one notification, so the new one
        // replaced the first.
        assertEquals("Rappel", manager.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
    }

    /**
     * Each pair becomes a string extra of the bundle that RemoteMessage reads.
     */
    private fun message(vararg keys: Pair<String, String>) = RemoteMessage(Bundle().apply { for ((k, v) in keys) putString(k, v) })
}
