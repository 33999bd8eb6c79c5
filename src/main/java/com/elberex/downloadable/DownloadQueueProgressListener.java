/*
 * Progress listener that feeds outcomes back into a download queue. Completion and errors are
 * forwarded to the queue, while start, queued, progress, stop and remove events are ignored.
 */
package com.elberex.downloadable;

public class DownloadQueueProgressListener implements ProgressListener {
    private final DownloadQueue mQueue;

    public DownloadQueueProgressListener(DownloadQueue queue) {
        mQueue = queue;
    }

    @Override
    public void onStart(Downloadable downloadable) {}

    @Override
    public void onQueued(Downloadable downloadable) {}

    @Override
    public void onProgress(Downloadable downloadable, int progress) {}

    @Override
    public void onComplete(Downloadable downloadable) {
        mQueue.itemCompleted(downloadable);
    }

    @Override
    public void onStop(Downloadable downloadable) {}

    @Override
    public void onRemove(Downloadable downloadable) {}

    @Override
    public void onError(Downloadable downloadable, Throwable e) {
        // The throwable is passed on unchanged together with the failing item.
        mQueue.itemError(downloadable, e);
    }
}
