/*
 * Android service that owns one download queue and exposes it to bound clients through a binder.
 * The queue, its storage, its file handler and the notification listener are all built in
 * createQueue, which must run before any other queue method, since those methods call the queue
 * field without checks.
 */
package com.elberex.downloadable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.elberex.objectstore.AndroidDaoProvider;

import java.sql.SQLException;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class DownloadService extends Service {
    private DownloadQueue mDownloadQueue;
    private NotificationProgressListener mListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed. The queue is
        // not rebuilt here, so createQueue has to be called again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder wrapping this service.
        return new DownloadServiceBinder(this);
    }

    public void addProgressListener(ProgressListener progressListener){
        mDownloadQueue.addProgressListener(progressListener);
    }

    public void removeProgressListener(ProgressListener progressListener){
        mDownloadQueue.removeProgressListener(progressListener);
    }

    public void start(){

    }

    public void createQueue(Context context, SSLContext sslContext, X509TrustManager trustManager, AndroidDaoProvider daoProvider) {
        // Notifications use the application context, while the file handler below uses the context
        // argument.
        mListener = new NotificationProgressListener(this.getApplicationContext());
        OkHttpClient client;
        // Defaults are 30 s read and 10 s write, in milliseconds; OkHttp treats 0 as no timeout.
        int readTimeout = 30000;
        int writeTimeout = 10000;

        // Old Samsung devices get no read/write timeouts
        if(Build.MANUFACTURER.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT < 19){
            readTimeout = 0;
            writeTimeout = 0;
        }

        client = new OkHttpClient.Builder()
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                .build();

        try {
            // If the DAO throws SQLException createQueue fails with IllegalStateException
            // carrying the cause.
            mDownloadQueue = new DownloadQueue(new AndroidDownloadQueueStorage(new DownloadsDao(daoProvider)), new AndroidFileHandler(client, context)) {
                @Override
                protected QueueDownloadable createQueueDownloadable(Downloadable downloadable, long order, boolean pausedByUser) {
                    // Every entry the queue creates is a DatabaseQueueDownloadable, which is the
                    // only type that AndroidDownloadQueueStorage.add persists.
                    return new DatabaseQueueDownloadable(downloadable, order, pausedByUser);
                }
            };
            // Registered right after creation so that notifications follow this queue's progress.
            mDownloadQueue.addProgressListener(mListener);
        } catch (SQLException e) {
            throw new IllegalStateException("Could not create download queue", e);
        }
    }

    public void addDownload(Downloadable downloadable) {
        mDownloadQueue.download(downloadable);
    }

    public void downloadImmediately(Downloadable downloadable) {
        mDownloadQueue.downloadImmediately(downloadable);
    }

    public boolean isPaused() {
        return mDownloadQueue.isPaused();
    }

    public Queue<Downloadable> getQueue() {
        return mDownloadQueue.getQueue();
    }

    public boolean isDownloaded(Downloadable downloadable) {
        return mDownloadQueue.isDownloaded(downloadable);
    }

    public void delete(Downloadable downloadable) {
        mDownloadQueue.delete(downloadable);
    }

    public void remove(Downloadable downloadable) {
        mDownloadQueue.remove(downloadable);
    }

    public void pause(Downloadable downloadable) {
        mDownloadQueue.pause(downloadable);
    }

    public DownloadStatus getStatus(Downloadable downloadable) { return mDownloadQueue.getDownloadStatus(downloadable);}

    /**
     * Requires createQueue to have run, since mListener is only set there.
     */
    public void addNotificationHandler(NotificationHandler handler) { mListener.addHandler(handler);}

    public int getActualProgress(Downloadable downloadable) {
        return mDownloadQueue.getActualProgress(downloadable);
    }

    @SuppressWarnings("unchecked")
    public <T extends Downloadable> T getDownloadableFromQueue(int id, String type){
        // The unchecked cast is checked only where the caller assigns the result, so a wrong T
        // fails there with ClassCastException.
        return (T) mDownloadQueue.getDownloadableFromQueue(id, type);
    }
}
