/*
 * Each call looks up the binder anew, then acts on the service queue or reads and writes the
 * downloads table through DownloadsProvider, keyed by an EntityKey of type and id. remove and
 * pause change both sides, the service first and then the stored status, so the status is written
 * only after the service call has returned.
 */
package com.elberex.core.services;

import com.elberex.core.app.BaseApp;
import com.elberex.core.data.beans.Download;
import com.elberex.core.data.beans.EntityKey;
import com.elberex.core.data.db.DownloadsProvider;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.ProgressListener;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The screens' access to material downloads: puts downloadables into the download service's queue,
 * pauses and removes them, and reads their state. The status of a material is the one kept in the
 * downloads table (which also knows "need_update" and the error states); a downloadable without a
 * row there gets the state of the queue.
 */
@Singleton
public class DownloadManager {

    /**
     * All status reads and writes made here go through this provider.
     */
    private final DownloadsProvider downloadsProvider;

    @Inject
    public DownloadManager(DownloadsProvider downloadsProvider) {
        this.downloadsProvider = downloadsProvider;
    }

    /**
     * Looked up on each use: the service is bound after the app starts.
     */
    private DownloadServiceBinder binder() {
        return BaseApp.getApplication().getAssembly().getInstance(DownloadServiceBinder.class);
    }

    /**
     * Adds the downloadable at the end of the queue.
     */
    public void download(Downloadable downloadable) {
        binder().addDownloadable(downloadable);
    }

    /**
     * Starts the downloadable now, ahead of the queue.
     */
    public void downloadImmediately(Downloadable downloadable) {
        binder().downloadImmediately(downloadable);
    }

    /**
     * Takes the material out of the queue, deletes its files and marks it not downloaded.
     */
    public void remove(int id, String type, Downloadable downloadable) {
        // The row is set to none after the service call, whether or not the downloadable was in
        // the queue.
        binder().delete(downloadable);
        downloadsProvider.updateStatus(new EntityKey(type, id), Download.STATUS_NONE);
    }

    /**
     * Pauses the material's download, if it is in the queue.
     */
    public void pause(int id, String type) {
        DownloadServiceBinder binder = binder();
        Downloadable downloadable = binder.getDownloadableFromQueue(id, type);
        // A material that is not in the queue keeps its stored status; nothing is written.
        if (downloadable == null) return;
        binder.pause(downloadable);
        downloadsProvider.updateStatus(new EntityKey(type, id), Download.STATUS_PAUSED);
    }

    /**
     * Writes only the table; the service queue is left as it is.
     */
    public void updateStatus(int id, String type, String status) {
        downloadsProvider.updateStatus(new EntityKey(type, id), status);
    }

    public void registerProgressListener(ProgressListener listener) {
        binder().addProgressListener(listener);
    }

    public void unregisterProgressListener(ProgressListener listener) {
        binder().removeProgressListener(listener);
    }

    /**
     * Downloaded share of the downloadable in whole percent.
     */
    public int getActualProgress(Downloadable downloadable) {
        return binder().getActualProgress(downloadable);
    }

    /**
     * One of the Download.STATUS_ values or "need_update", "error_network", "error_no_space";
     * "none" for null.
     */
    public String getStatus(Downloadable downloadable) {
        if (downloadable == null) return Download.STATUS_NONE;
        String stored = downloadsProvider.getStatus(new EntityKey(downloadable.getType(), downloadable.getId()));
        // Only when the table has no row for this type and id does the service state count, mapped
        // by convert into the same status strings.
        if (stored != null) return stored;
        return Download.Companion.convert(binder().getStatus(downloadable));
    }

    /**
     * Materials waiting, loading, paused or failed: every row not idle, finished or needing an
     * update.
     */
    public List<Download> getDownloadsInQueue() {
        return downloadsProvider.getDownloadsInQueue();
    }

    /**
     * Head of the download queue, or null when the queue is empty.
     */
    public Downloadable getLastDownloadable() {
        // peek reads the head without removing it, so the queue is unchanged.
        return binder().getQueue().peek();
    }
}
