/*
 * Turns incoming Firebase messages that carry a notification payload into a visible system
 * notification; tapping it opens MainActivity. onMessageReceived pulls out the title and body, and
 * sendVisualNotification builds the pending intent, style and channel before posting.
 */
package com.quanofen.opence

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.quanofen.opence.activities.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class NotificationsService : FirebaseMessagingService() {

    /**
     * The tag and id are fixed, so each new notification replaces the previous one instead of
     * stacking.
     */
    private val NOTIFICATION_ID = 7
    private val NOTIFICATION_TAG = "OPENCE"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Data-only messages have no notification part and are ignored here.
        if (remoteMessage.notification != null) {

            val title = remoteMessage.notification!!.title
            val message = remoteMessage.notification!!.body
            sendVisualNotification(title, message)
        }
    }

    private fun sendVisualNotification(title: String?, message: String?) {

        val intent = Intent(this, MainActivity::class.java)
        // FLAG_IMMUTABLE keeps the receiving side from altering the wrapped intent.
        val pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_IMMUTABLE)

        val inboxStyle = NotificationCompat.InboxStyle()
        inboxStyle.setBigContentTitle(title)
        inboxStyle.addLine(message)

        val channelId = getString(R.string.default_notification_channel_id)

        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.logo_white)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setStyle(inboxStyle)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager

        // Channels exist only from Android O onward. Re-creating a channel with the same id adds
        // no duplicate, so running this for every message is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "OPEN CE", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, builder.build())

    }

}
