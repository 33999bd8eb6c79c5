package com.elberex.downloadable;

import androidx.core.app.NotificationCompat;

/**
 * Per-class hook that fills in the shared notification builder for items of its downloadable
 * class.
 */
public interface NotificationHandler {
    Class<? extends Downloadable> getDownloadableClass();

    /**
     * Вызывается если загрузка файла закончена
     *
     * @param builder      builder
     * @param downloadable Экземпляр объекта, который завершил загрузку
     */
    void onDownloaded(NotificationCompat.Builder builder, Downloadable downloadable);

    void onDownloadError(NotificationCompat.Builder builder, Downloadable downloadable);

    void createNotification(NotificationCompat.Builder builder, Downloadable downloadable);
}
