/*
 * Posts, cancels and clears the app's reminder notifications through NotificationManagerCompat.
 * showNotification builds a big-text notification and posts it under intentId. Tapping it opens a
 * LauncherIntent built from the given uri. Because the same id is used, a later post with that id
 * replaces the notification and cancelIds can remove it. Before posting, a channel named after the
 * package is created on Android O and later if it does not exist yet.
 */
package com.elberex.reminder

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.elberex.R
import com.elberex.core.app.LauncherIntent

import kotlin.jvm.JvmStatic

object ReminderNotificationHelper {

    @JvmStatic
    fun cancelIds(context: Context, vararg ids: Int) {
        val notificationManager = getNotificationService(context)
        for (id in ids) {
            notificationManager.cancel(id)
        }
    }

    @JvmStatic
    fun cancelAll(context: Context) {
        getNotificationService(context).cancelAll()
    }

    @JvmStatic
    fun showNotification(
        context: Context,
        intentId: Int,
        uri: String?,
        title: String?,
        message: String?,
    ) {
        // A null message posts nothing, but a null title is still accepted.
        if (message == null)
            return
        // Any exception while building or posting is only printed, so callers never see a failure.
        try {
            val notificationManager = getNotificationService(context)

            val pushIntent = LauncherIntent(uri)
            // intentId is also the PendingIntent request code, so each id keeps its own intent.
            // FLAG_UPDATE_CURRENT makes a repeated id refresh the existing intent's extras.
            // FLAG_IMMUTABLE is added only from M onward, where that constant exists.
            val pi = PendingIntent.getActivity(context, intentId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT or
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0));

            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.setBigContentTitle(title)
            bigTextStyle.bigText(message)
            // The setChannelId call further down replaces the "pushes" channel given here, so the
            // package-name channel is what gets used.
            val mBuilder = NotificationCompat.Builder(context, "pushes")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(context, R.color.secondary))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setStyle(bigTextStyle)
                    .setAutoCancel(true)
                    .setChannelId(getNotificationChannelId(context))
                    .setContentIntent(pi)
            // Linking the style back to the builder lets bigTextStyle.build() return the builder's
            // Notification with the expanded text.
            bigTextStyle.setBuilder(mBuilder)

            // Posting under intentId replaces any notification already shown with that id.
            notificationManager.notify(intentId, bigTextStyle.build()!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getNotificationChannelId(context: Context): String {
        // The package name is both the channel id and its user-visible name.
        val channelId = context.packageName
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If the platform service is unavailable, the id is returned without creating the
            // channel.
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    ?: return channelId
            // The channel is created only once; later calls find it and leave its settings
            // unchanged.
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT))
            }
        }
        return channelId
    }

    private fun getNotificationService(context: Context): NotificationManagerCompat {
        return NotificationManagerCompat.from(context)
    }
}
