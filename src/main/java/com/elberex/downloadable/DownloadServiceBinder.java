/*
 * Exposes a DownloadService to components bound to it through a Binder, and every method forwards
 * to the service instance given at construction. init hands the Android context, TLS context,
 * trust manager and DAO provider to the service's createQueue. Besides queueing, immediate
 * download, pausing, deletion and removal, callers can attach progress listeners and notification
 * handlers, and read status, progress, the queue and queued items by id and class name. The only
 * logic of its own is the null guard in isDownloaded.
 */
package com.elberex.downloadable;

import android.content.Context;
import android.os.Binder;

import com.elberex.objectstore.AndroidDaoProvider;

import java.util.Queue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public class DownloadServiceBinder extends Binder {

    /**
     * Set once in the constructor; the binder holds no other state.
     */
    final private DownloadService mService;

    public DownloadServiceBinder(DownloadService service) {
        super();
        mService = service;
    }

    public void init(Context context,
                     SSLContext sslContext,
                     X509TrustManager x509TrustManager,
                     AndroidDaoProvider daoProvider) {
        mService.createQueue(context, sslContext, x509TrustManager, daoProvider);
    }

    public void addProgressListener(ProgressListener listener) {
        mService.addProgressListener(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        mService.removeProgressListener(listener);
    }

    public void addDownloadable(Downloadable downloadable) {
        mService.addDownload(downloadable);
    }

    public void downloadImmediately(Downloadable downloadable){
        mService.downloadImmediately(downloadable);
    }

    public void addNotificationHandler(final NotificationHandler nh) {
        mService.addNotificationHandler(nh);
    }

    /**
     * Same as pause(null).
     */
    public void pause() {
        pause(null);
    }

    /**
     * Pause the downlodable
     *
     * @param downloadable Downloadable to stop, null if you want to stop all
     */
    public void pause(Downloadable downloadable) {
        mService.pause(downloadable);
    }

    public boolean isPaused() {
        return mService.isPaused();
    }

    public DownloadStatus getStatus(Downloadable downloadable) {
        return mService.getStatus(downloadable);
    }

    public Queue<Downloadable> getQueue() {
        return mService.getQueue();
    }

    public boolean isDownloaded(Downloadable downloadable) {
        // A null downloadable yields false without reaching the service.
        return downloadable != null && mService.isDownloaded(downloadable);
    }

    public void delete(Downloadable downloadable) {
        mService.delete(downloadable);
    }

    public void remove(Downloadable downloadable) {
        mService.remove(downloadable);
    }

    public int getActualProgress(Downloadable downloadable) {
        return mService.getActualProgress(downloadable);
    }

    public <T extends Downloadable> T getDownloadableFromQueue(int id, Class<T> clazz){
        // Passes clazz.getName(), the binary name with $ for nested classes, to the same lookup
        // the String overload uses.
        return mService.getDownloadableFromQueue(id, clazz.getName());
    }

    public <T extends Downloadable> T getDownloadableFromQueue(int id, String classname){
        return mService.getDownloadableFromQueue(id, classname);
    }
}
