/*
 * Downloads a whole downloadable tree, tracks pause and delete requests, and reports to progress
 * listeners on the main scheduler. download() builds a stream that walks the flattened tree on an
 * io thread, blocking on FileDownloader for each file not yet complete and summing progress across
 * files. pause() and delete() only change FileStorageHandlerState; the inner LifecycleController,
 * checked per chunk by DownloadObservable, turns that into a PausedException or DeletedException.
 * Listeners must be set before download() or deleteContent() runs, since both iterate them.
 */
package com.elberex.downloadable.download;

import android.os.Environment;
import android.os.StatFs;

import com.elberex.downloadable.DeletedException;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.FileStorageHandler;
import com.elberex.downloadable.Key;
import com.elberex.downloadable.NamingRule;
import com.elberex.downloadable.NoSpaceException;
import com.elberex.downloadable.PausedException;
import com.elberex.downloadable.Progress;
import com.elberex.downloadable.ProgressListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RealFileStorageHandler implements FileStorageHandler {

    private final FileDownloader fileDownloader;
    private final FileController fileController;
    private final FileStorageHandlerState state;
    private List<ProgressListener> listeners;
    private final Scheduler mainScheduler;

    public RealFileStorageHandler(OkHttpClient okHttpClient, NamingRule namingRule, Scheduler mainScheduler) {
        this.mainScheduler = mainScheduler;
        state = new FileStorageHandlerState();
        // Starts paused, so the lifecycle check reports nothing as actual until download() clears
        // the flag.
        state.setPaused(true);
        fileController = new FileController(namingRule);
        fileDownloader = new FileDownloader(okHttpClient, namingRule, new LifecycleController());
    }

    @Override
    public void setListeners(List<ProgressListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void addDownload(final Downloadable downloadable) {
        // The state keeps one current item, so adding replaces whatever was current before.
        if (!state.isCurrentlyDownloading(downloadable)) {
            state.addToCurrent(downloadable);
        }
    }

    @Override
    public void download(final Downloadable downloadable) {
        // Unpausing first lets the lifecycle check treat this download as actual.
        if (state.isPaused()) {
            state.setPaused(false);
        }

        if (!state.isCurrentlyDownloading(downloadable)) {
            state.addToCurrent(downloadable);
        }

        ObservableOnSubscribe<Progress> downloadableObservableSubscribe = new ObservableOnSubscribe<Progress>() {
            // Set on any failure to stop the loop and to suppress the final onComplete.
            private boolean isError = false;
            // Bytes of files finished in this run, counted only for items needed for size
            // calculation.
            private long downloadedSize;

            @Override
            public void subscribe(final ObservableEmitter<Progress> emitter) {
                List<Downloadable> downloadables = DownloadableUtils.collectDownloadables(downloadable);
                // Only the root's declared size is compared with free space; Observable.create
                // turns the thrown NoSpaceException into onError.
                if (downloadable.getSize() > getFreeSpace()) {
                    throw new NoSpaceException();
                }

                for (final Downloadable item : downloadables) {
                    if (isError) {
                        break;
                    }
                    final boolean fireProgressEvent = item.neededForSizeCalculation();

                    try {

                        if (!fileController.isFileDownloaded(item)) {
                            // Passing the root makes every chunk check that the root is still
                            // current and unpaused.
                            Observable<Progress> observable = fileDownloader.downloadOne(item, downloadable);
                            // Blocking keeps files sequential: the next item starts only after
                            // this one completes or fails.
                            observable.blockingSubscribe(new Observer<Progress>() {
                                long lastDownloadedSize;

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Progress l) {

                                    if (fireProgressEvent) {
                                        if (!emitter.isDisposed()) {
                                            // Progress is cumulative over the tree: 300 bytes from
                                            // finished files plus 50 read of this one emits 350.
                                            emitter.onNext(new Progress(downloadedSize + l.read));
                                        }
                                    }

                                    // Remembered so onComplete can add this file's final byte
                                    // count to the running total.
                                    lastDownloadedSize = l.read;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    isError = true;

                                    if (e instanceof PausedException) {
                                        if (!emitter.isDisposed()) {
                                            emitter.onError(e);
                                        }
                                    } else if (e instanceof DeletedException) {
                                        deleteContent(downloadable);
                                        if (!emitter.isDisposed()) {
                                            emitter.onError(e);
                                        }
                                    } else {

                                        if (!emitter.isDisposed()) {
                                            emitter.onError(e);
                                        }
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    if (fireProgressEvent) {
                                        downloadedSize = downloadedSize + lastDownloadedSize;
                                    }
                                }
                            });
                        } else {
                            if (fireProgressEvent) {
                                // An already complete file counts with its declared size and emits
                                // a progress value at once.
                                downloadedSize = downloadedSize + item.getSize();
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(new Progress(downloadedSize));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Synchronous failures, such as a failed blocking size lookup inside
                        // isFileDownloaded, end the whole download.
                        isError = true;
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }
                }
                if (!emitter.isDisposed()) {
                    if (!isError) {
                        emitter.onComplete();
                    }
                }
            }
        };

        // sample passes at most one progress value per 500 ms, the work runs on an io thread and
        // listeners run on mainScheduler.
        Observable.create(downloadableObservableSubscribe)
                .sample(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe(new Observer<Progress>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        for (ProgressListener progressListener : listeners) {
                            progressListener.onStart(downloadable);
                        }
                    }

                    @Override
                    public void onNext(Progress l) {
                        for (ProgressListener progressListener : listeners) {
                            // Percent is relative to the root's declared size: 350 read of 1000
                            // gives 35.
                            int percent = (int) (((float) l.read) / downloadable.getSize() * 100f);
                            progressListener.onProgress(downloadable, percent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Each error type maps to one listener callback: deletion to onRemove,
                        // pause to onStop, anything else to onError.
                        if (e instanceof DeletedException) {
                            state.removeFromCurrent(downloadable);
                            for (ProgressListener progressListener : listeners) {
                                progressListener.onRemove(downloadable);
                            }
                        } else if (e instanceof PausedException) {
                            for (ProgressListener progressListener : listeners) {
                                progressListener.onStop(downloadable);
                            }
                        } else {
                            for (ProgressListener progressListener : listeners) {
                                progressListener.onError(downloadable, e);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                        // If paused at completion, the item stays current and no listener is told;
                        // otherwise completion is reported only when every counted file matches
                        // its size.
                        if (!state.isPaused()) {
                            state.removeFromCurrent(downloadable);

                            if (isDownloaded(downloadable)) {
                                for (ProgressListener progressListener : listeners) {
                                    progressListener.onComplete(downloadable);
                                }
                            }
                        }
                    }
                });
    }

    private long getFreeSpace() {
        // Free bytes are available blocks times block size on the data partition, e.g. 1000 blocks
        // of 4096 bytes give 4096000.
        final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        return stat.getAvailableBlocksLong() * blockSize;
    }

    @Override
    public void delete(final Downloadable downloadable) {

        // A running download's files are not deleted directly; the flag makes the next chunk check
        // throw DeletedException, whose handler in download() deletes the content.
        if (state.isCurrentlyDownloading(downloadable) && !state.isPaused()) {
            state.addDeletedDownloadable(downloadable);
        } else {
            deleteContent(downloadable);
        }
    }

    @Override
    public void remove(final Downloadable downloadable) {
        // Only forgets the item; its files stay on disk.
        state.removeFromCurrent(downloadable);
    }

    private void deleteContent(Downloadable downloadable) {
        state.removeFromCurrent(downloadable);
        List<Downloadable> list = DownloadableUtils.collectDownloadables(downloadable);
        for (final Downloadable item : list) {
            fileController.deleteFile(item);
        }
        // Listeners are notified on mainScheduler, and errors they throw are swallowed.
        Observable.fromIterable(listeners).observeOn(mainScheduler).subscribe(listener -> {
            listener.onRemove(downloadable);
        }, error -> {

        });
    }

    @Override
    public boolean isDownloaded(Downloadable downloadable) {
        // A declared size of zero never counts as downloaded.
        return downloadable != null && downloadable.getSize() != 0 && getActualSize(downloadable) == downloadable.getSize();
    }

    @Override
    public long getActualSize(Downloadable downloadable) {
        long size = 0;
        List<Downloadable> list = DownloadableUtils.collectDownloadables(downloadable);
        for (final Downloadable item : list) {
            // Only items with a URL and positive declared size that are needed for size
            // calculation contribute, each with its declared size rather than its file length.
            if (item.neededForSizeCalculation()) {
                if (item.getUrl() != null && item.getSize() > 0) {
                    if (fileController.isFileDownloaded(item)) {
                        size += item.getSize();
                    }
                }
            }
        }
        return size;
    }

    @Override
    public File getFile(Downloadable downloadable) {
        return fileController.getFile(downloadable);
    }

    @Override
    public void pause() {
        state.setPaused(true);
    }

    @Override
    public boolean isCurrentlyDownloading(Downloadable downloadable) {
        for (Downloadable item : state.getCurrent()) {
            // The state holds at most one current item, so the first entry decides the answer.
            return Key.of(item).equalsIgnoreOrder(Key.of(downloadable));
        }

        return false;
    }

    @Override
    public List<Downloadable> getCurrentlyDownloadingList() {
        return state.getCurrent();
    }

    @Override
    public boolean isPaused() {
        return state.isPaused();
    }

    private class LifecycleController implements DownloadLifecycleController {

        @Override
        public boolean isDownloadableActual(Downloadable downloadable) {
            // A pause makes every in-flight download non-actual, which DownloadObservable turns
            // into PausedException.
            if (state.isPaused()) {
                return false;
            }
            // The deletion flag is consumed once here, and the item leaves current before the
            // exception stops the read loop.
            if (state.isDeleted(downloadable)) {
                state.removeFromDeleted(downloadable);
                state.removeFromCurrent(downloadable);
                throw new DeletedException();
            }
            // A download whose root has been replaced as the current item is also not actual, so
            // it stops with PausedException.
            return state.isCurrentlyDownloading(downloadable);
        }
    }
}
