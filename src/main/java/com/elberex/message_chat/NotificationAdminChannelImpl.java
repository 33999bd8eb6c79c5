/*
 * Posts and cancels system notifications for admin-channel messages as the
 * NotificationAdminChannel implementation. showNotificationAdminChannel turns the HTML message
 * into plain text, builds a tap intent from a LauncherIntent for the given uri, makes sure a
 * notification channel named after the app package exists, and posts an expanded-text
 * notification. clear cancels by notification id, so a caller must pass the same value it gave as
 * the third argument when showing.
 */
package com.elberex.message_chat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.elberex.core.app.LauncherIntent;
import com.elberex.message_chat.sync.NotificationAdminChannel;

import javax.inject.Inject;

public class NotificationAdminChannelImpl implements NotificationAdminChannel {

    private final Context context;

    @Inject
    public NotificationAdminChannelImpl(Context context) {
        this.context = context;
    }

    /**
     * adminChatID is used only as the PendingIntent request code and adminChatID2 only as the
     * notification id, so clear needs adminChatID2 to remove what this posts.
     */
    @Override
    public void showNotificationAdminChannel(int adminChatID,
                                             String uri,
                                             int adminChatID2,
                                             String title,
                                             String message,
                                             String link) {

        // A null message returns before anything is built, so no channel is created and no
        // notification is posted.
        if (message == null) {
            return;
        }

        try {
            // Html.fromHtml drops the markup, so for example "<b>Hi</b>" is shown as "Hi".
            Spanned spanned = Html.fromHtml(message);
            message = spanned.toString();

            // The PendingIntent below uses adminChatID as its request code with
            // FLAG_UPDATE_CURRENT, so a second notification with the same adminChatID replaces the
            // stored intent with the newer uri; FLAG_IMMUTABLE is added only on API 23 and above,
            // where the constant exists.
            NotificationManagerCompat notificationService = getNotificationService(context);
            // Intent opened when the notification is tapped
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context,
                    adminChatID,
                    new LauncherIntent(uri),
                    PendingIntent.FLAG_UPDATE_CURRENT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)
            );

            // Create new big text style
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // Title and text are set both on the style, for the expanded view, and on the builder,
            // for the collapsed view.
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(message);

            // The channel id is resolved before the builder is created because the builder's
            // constructor takes it; on API 26 and above this call also creates the channel if it
            // is missing.
            String notificationChannelId = getNotificationChannelId(context);
            // Create new notification builder
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId);
            // DEFAULT_ALL applies the default sound, vibration and lights, and setAutoCancel
            // removes the notification once it is tapped.
            builder
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(context, com.elberex.message_chat.R.color.secondary))
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setStyle(bigTextStyle)
                    .setAutoCancel(true)
                    .setChannelId(notificationChannelId)
                    .setContentIntent(contentIntent);

            // Linking the style to the builder lets bigTextStyle.build() return the builder's
            // notification with the big-text style applied, which is why build is called on the
            // style.
            bigTextStyle.setBuilder(builder);

            // Posting under an id that is already showing replaces that notification instead of
            // adding another.
            notificationService.notify(adminChatID2, bigTextStyle.build());
        } catch (Exception e) {
            // Any failure while building or posting is printed and swallowed, so the caller gets
            // no signal that nothing was shown.
            e.printStackTrace();
        }
    }

    @Override
    public void clear(int id) {
        final NotificationManagerCompat notificationService = getNotificationService(context);
        notificationService.cancel(id);
    }

    /**
     * The channel id is always the package name. On API 26 and above a channel with that id and
     * name is created once, at default importance, if the manager exists and has none; below API
     * 26 no channel is created and the name serves only as the builder's id.
     */
    private String getNotificationChannelId(final Context context) {
        final String packageName = context.getPackageName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.getNotificationChannel(packageName) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(packageName,
                        packageName,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }

        return packageName;
    }

    private NotificationManagerCompat getNotificationService(final Context context) {
        return NotificationManagerCompat.from(context);
    }
}
