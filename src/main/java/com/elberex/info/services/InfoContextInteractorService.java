/*
 * Singleton service that gives the info screens access to file downloads, network state, storage
 * space and app files. Queued downloads go through the DownloadServiceBinder. The constructor fans
 * the binder's progress events out to every registered DownloadProgressListener, with progress
 * updates throttled. Single files requested through loadFile are fetched with the service's own
 * FileDownloader when the binder does not already hold them. The listener list is shared between
 * the add and remove methods and the forwarding callback.
 */
package com.elberex.info.services;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.Progress;
import com.elberex.downloadable.ProgressListener;
import com.elberex.downloadable.SimpleUrlDownloadable;
import com.elberex.downloadable.download.DownloadLifecycleController;
import com.elberex.downloadable.download.FileDownloader;
import com.elberex.info.data.local.InfoCategory;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Singleton
public class InfoContextInteractorService extends ContextInteractorService implements InfoContextInteractorServiceInterface {

    /**
     * Receives every event forwarded from the binder's listener except queueing. A listener must
     * not add or remove listeners from inside a callback, because the iteration would then throw
     * ConcurrentModificationException.
     */
    private final List<DownloadProgressListener> progressListeners;
    private final NetworkStateProvider networkStateProvider;
    private final DownloadServiceBinder binder;
    private final FileDownloader fileDownloader;
    /**
     * Time in milliseconds of the last forwarded progress event; it starts at zero, so the first
     * progress event is always forwarded.
     */
    private long lastDownloadUpdate;

    public InfoContextInteractorService(Context context,
                                        DownloadServiceBinder binder,
                                        OkHttpClient okHttpClient,
                                        NetworkStateProvider networkStateProvider) {
        super(context);
        this.networkStateProvider = networkStateProvider;
        // Downloader used only by loadFile, built with the same naming rule class that loadFile
        // uses to find files the binder already holds.
        fileDownloader = new FileDownloader(okHttpClient, new AndroidSimpleFilesDirNamingRule(context), new DownloadLifecycleController.AlwaysActual());
        progressListeners = new ArrayList<>();
        this.binder = binder;
        // Registered once for the service's lifetime; each callback walks the current listener
        // list in insertion order.
        binder.addProgressListener(new ProgressListener() {
            @Override
            public void onStart(Downloadable download) {
                Iterator<DownloadProgressListener> iterator = InfoContextInteractorService.this.progressListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onStart(download);
                }
            }

            @Override
            public void onComplete(Downloadable download) {
                Iterator<DownloadProgressListener> iterator = InfoContextInteractorService.this.progressListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onComplete(download);
                }
            }

            @Override
            public void onStop(Downloadable download) {
                Iterator<DownloadProgressListener> iterator = InfoContextInteractorService.this.progressListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onStop(download);
                }
            }

            @Override
            public void onProgress(Downloadable downloadable, int progress) {
                // throttle progress notifications to at most one per 300 ms
                if (System.currentTimeMillis() > lastDownloadUpdate + 300L) {
                    lastDownloadUpdate = System.currentTimeMillis();
                    Iterator<DownloadProgressListener> iterator = InfoContextInteractorService.this.progressListeners.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onProgress(downloadable, progress);
                    }
                }
            }

            @Override
            public void onQueued(Downloadable download) {
            }

            @Override
            public void onError(Downloadable download, Throwable e) {
                Iterator<DownloadProgressListener> iterator = InfoContextInteractorService.this.progressListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onError(download, e);
                }
                // After all listeners have been told, the error is also printed to standard error.
                e.printStackTrace();
            }

            @Override
            public void onRemove(Downloadable download) {
                Iterator<DownloadProgressListener> iterator = InfoContextInteractorService.this.progressListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onRemove(download);
                }
            }
        });
    }

    @Override
    public String getScreenshotsFolder() {
        // The path ends with a slash, so callers can append a file name directly, giving for
        // example the files dir plus "/.screenshots/shot.png".
        return getContext().getFilesDir().getAbsolutePath() + "/.screenshots/";
    }

    @Override
    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }

    @Override
    public boolean isDownloaded(String url, long size) {
        // A new UrlDownloadable is built for the lookup; only the DOWNLOADED status counts, and
        // any other status gives false.
        return binder.getStatus(new UrlDownloadable(url, size)).equals(DownloadStatus.DOWNLOADED);
    }

    @Override
    public void downloadCategory(Downloadable downloadable) {
        binder.addDownloadable(downloadable);
    }

    @Override
    public void cancelDownloading(Downloadable downloadable) {
        binder.delete(downloadable);
    }

    @Override
    public void pauseDownloading() {
        binder.pause();
    }

    @Override
    public void startDownload() {
    }

    @Override
    public DownloadStatus getDownloadStatus(Downloadable downloadable) {
        return binder.getStatus(downloadable);
    }

    @Override
    public Single<String> loadFile(String url, long size) {
        // Emits the local path of the file and reuses the binder's copy when it has one. Each
        // emission is guarded by isDisposed, so nothing is sent after the subscriber has gone.
        return Single.create(emitter -> {
            final UrlDownloadable downloadable = new UrlDownloadable(url, size);
            if (binder.isDownloaded(downloadable)) {
                String path = new AndroidSimpleFilesDirNamingRule(getContext()).getFilenameFromDownloadable(downloadable);
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(path);
                }
            } else {
                // The path is the files dir plus the url text after its last File.separator, so
                // for ".../docs/a.pdf" it is the files dir plus "/a.pdf".
                String path = getContext().getFilesDir().getAbsolutePath() + File.separator + url.substring(url.lastIndexOf(File.separator) + 1);
                // Progress events are ignored; only completion or an error settles the Single.
                fileDownloader.downloadOne(downloadable).subscribe(new Observer<Progress>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Progress progress) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(path);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void addDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        progressListeners.add(downloadProgressListener);
    }

    @Override
    public void removeDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        progressListeners.remove(downloadProgressListener);
    }

    @Override
    public void checkFileBeforeRemove(String path) {
        if (path == null) {
            return;
        }
        // Only the name after the last slash is kept, and Context.deleteFile removes that name
        // inside the app's private files directory, so "x/y/z.png" deletes "z.png".
        getContext().deleteFile(path.substring(path.lastIndexOf("/") + 1));
    }

    @Override
    public int getActualProgressForDownloadable(Downloadable downloadable) {
        return binder.getActualProgress(downloadable);
    }

    @Override
    public boolean isDownloadablePaused() {
        return binder.isPaused();
    }

    @Override
    public boolean hasFreeSpace(long size) {
        // Space is measured on the data partition, and the check needs strictly more free bytes
        // than size. For example, 1000 available blocks of 4096 bytes give 4,096,000 bytes, so a
        // size of exactly 4,096,000 returns false.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return availableBlocks * blockSize > size;
    }

    @Override
    public Downloadable getLastDownloadable() {
        // Peeks at the head of the binder's queue without removing it.
        return binder.getQueue().peek();
    }

    @Override
    public void downloadImmediately(Downloadable downloadable) {
        binder.downloadImmediately(downloadable);
    }

    @Override
    public InfoCategory getFavoritesCategory() {
        return null;
    }

    @Override
    public InfoCategory getScreenshotCategory() {
        return null;
    }

    /**
     * Url downloadable that always reports itself as needed for size calculation; as an inner
     * class, each instance keeps a reference to this service.
     */
    private class UrlDownloadable extends SimpleUrlDownloadable {

        public UrlDownloadable(String url) {
            super(url);
        }

        public UrlDownloadable(String url, long size) {
            super(url, size);
        }

        @Override
        public boolean neededForSizeCalculation() {
            return true;
        }
    }
}
