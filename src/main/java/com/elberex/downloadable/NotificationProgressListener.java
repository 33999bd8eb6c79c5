/*
 * Turns download callbacks into status-bar notifications. For each callback it walks the
 * registered handlers. Each handler whose downloadable class equals the item's exact runtime class
 * fills the shared builder, and the result is posted under the item's id. Only completion
 * (progress 100) and error (progress -1) post anything; start and intermediate progress leave the
 * status bar alone, and removal cancels the notification with that id. One builder serves every
 * download, so settings made for one item stay on it for the next unless a handler overwrites
 * them.
 */
package com.elberex.downloadable;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

public class NotificationProgressListener implements ProgressListener {

    private final NotificationManager notificationManager;
    public static final long DELAY_TO_RUN_UPDATE = 500;
    public static final String CHANNEL_ID = "downloads";
    private long lastUpdateTime;
    private NotificationCompat.Builder notificationBuilder;
    private List<NotificationHandler> handlers;

    public NotificationProgressListener(Context context) {
        // Used both to post and to cancel notifications, which are keyed by downloadable id.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

        handlers = new ArrayList<>();
        // Runs once per listener; on API 26 and later a channel must exist before notifications
        // posted to it are shown.
        createNotificationChannel(context);
    }

    @Override
    public void onStart(Downloadable downloadable) {
        updateProgress(downloadable, 0);
    }

    @Override
    public void onComplete(Downloadable downloadable) {
        updateProgress(downloadable, 100);
    }

    @Override
    public void onProgress(Downloadable downloadable, int progress) {
        updateProgress(downloadable, progress);
    }

    @Override
    public void onRemove(Downloadable downloadable) {
        notificationManager.cancel(downloadable.getId());
    }

    @Override
    public void onQueued(Downloadable downloadable) {

    }

    @Override
    public void onStop(Downloadable downloadable) {

    }

    @Override
    public void onError(Downloadable downloadable, Throwable e) {
        updateProgress(downloadable, -1);
    }

    private void updateProgress(Downloadable downloadable, int progress) {
        for (NotificationHandler nh : handlers) {
            // Exact class equality, so neither a subclass of a handler's class nor a queue wrapper
            // around such an item matches.
            if (downloadable.getClass().equals(nh.getDownloadableClass())) {
                boolean runNotify = handleNotification(downloadable, progress, nh);
                if (runNotify) {
                    try {
                        // Any exception from posting is swallowed, so a failed notify does not
                        // stop the loop over later handlers.
                        notificationManager.notify(downloadable.getId(), notificationBuilder.build());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * @param downloadable downloadable
     * @param progress     progress
     * @param nh           handler
     * @return Нужно ли выводить прогресс в статус-бар
     */
    private boolean handleNotification(Downloadable downloadable, int progress, NotificationHandler nh) {
        // Traced: 50 returns false with no change; 100 calls setDone and returns true; 0 returns
        // false; -1 calls setError and returns true. Values above 100 are treated as done.
        if (progress > 0 && progress < 100) {
            return false;
        }
        if (progress >= 100) {
            setDone(downloadable, nh);
            return true;
        }
        if (progress == 0) {
            return false;
        }
        if (progress < 0) {
            setError(downloadable, nh);
            return true;
        }
        return false;
    }

    private void setError(Downloadable downloadable, NotificationHandler handler) {
        // Clears the progress bar and makes the notification dismissible before the handler adds
        // its own content.
        notificationBuilder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
        handler.onDownloadError(notificationBuilder, downloadable);
    }

    private void setCreate(Downloadable downloadable, NotificationHandler handler) {
        notificationBuilder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
        handler.createNotification(notificationBuilder, downloadable);
    }

    private void setDone(Downloadable downloadable, NotificationHandler handler) {
        notificationBuilder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
        handler.onDownloaded(notificationBuilder, downloadable);
    }

    private void setProgress(int progress) {
        notificationBuilder.setProgress(100, progress, false).setOngoing(true).setAutoCancel(true);
    }

    public void addHandler(NotificationHandler nh) {
        handlers.add(nh);
    }

    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                // The channel uses the app label as its name and high importance, and it is
                // created only when no channel with this id exists yet.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, context.getString(context.getApplicationInfo().labelRes), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
