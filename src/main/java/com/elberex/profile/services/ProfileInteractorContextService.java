/*
 * Gives profile screens network state, download control, image encoding, free-space and device
 * checks on top of an Android context. Queue operations such as start, cancel, pause and status
 * are forwarded to the injected DownloadServiceBinder. One ProgressListener registered on the
 * binder in the constructor relays binder events to the DownloadProgressListeners added here,
 * forwarding progress at most once per 300 ms. loadFile uses a separate FileDownloader rather than
 * the binder's queue. updateNavigationDrawer posts a profile-changed event on the application
 * event bus.
 */
package com.elberex.profile.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import com.elberex.core.app.BaseApp;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.DownloadProgressListener;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.core.view.image.BitmapUtils;
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.Progress;
import com.elberex.downloadable.ProgressListener;
import com.elberex.downloadable.SimpleUrlDownloadable;
import com.elberex.downloadable.download.DownloadLifecycleController;
import com.elberex.downloadable.download.FileDownloader;
import com.elberex.profile.R;
import com.elberex.profile.utils.IProfileInteractorContextService;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

/**
 * Реализация сервиса скачивания
 */

public class ProfileInteractorContextService extends ContextInteractorService
        implements IProfileInteractorContextService{

    /**
     * Target of every queue, status and pause call in this class.
     */
    private final DownloadServiceBinder binder;
    private final NetworkStateProvider networkStateProvider;
    /**
     * The list object itself also serves as the lock for adding, removing and copying listeners.
     */
    private final ArrayList<DownloadProgressListener> progressListeners;
    /**
     * Looked up from the application assembly when the service is constructed, so BaseApp must
     * already be set up by then.
     */
    private final AppEventBus eventBus = BaseApp.getApplication().getAssembly().getInstance(AppEventBus.class);
    /**
     * Minimum gap, in milliseconds, between progress events forwarded to listeners.
     */
    private static final long TIME_TO_FIRE_PROGRESS_IN_DOWNLOAD_LISTENERS = 300;

    @Inject
    public ProfileInteractorContextService(
            @AppContext final Context context,
            final DownloadServiceBinder binder,
            final OkHttpClient okHttpClient,
            NetworkStateProvider networkStateProvider) {
        super(context);

        this.networkStateProvider = networkStateProvider;
        // Built with the injected HTTP client and a context-based file naming rule; used only by
        // loadFile.
        fileDownloader = new FileDownloader(
                okHttpClient,
                new AndroidSimpleFilesDirNamingRule(context),
                new DownloadLifecycleController.AlwaysActual());

        // Listeners are held in a plain list guarded by its own lock; callbacks iterate over a
        // copy taken under that lock.
        progressListeners = new ArrayList<>();
        this.binder = binder;
        // This single binder listener relays each event, except onQueued, to a snapshot of the
        // registered listeners.
        binder.addProgressListener(new ProgressListener() {
            // Starts at 0, so the first progress event always passes. It is shared by all
            // downloads, so progress from different downloadables is throttled together.
            private long mLastDownloadUpdate;
            @Override
            public void onQueued(Downloadable downloadable) {
            }

            @Override
            public void onStart(Downloadable downloadable) {
                for (DownloadProgressListener listener : snapshotListeners()) {
                    listener.onStart(downloadable);
                }
            }

            @Override
            public void onComplete(Downloadable downloadable) {
                for (DownloadProgressListener listener : snapshotListeners()) {
                    listener.onComplete(downloadable);
                }
            }

            @Override
            public void onStop(Downloadable downloadable) {
                for (DownloadProgressListener listener : snapshotListeners()) {
                    listener.onStop(downloadable);
                }
            }

            @Override
            public void onProgress(Downloadable downloadable, int progress) {
                // The check is strict: with a last update at 1000 ms, an event at 1300 is dropped
                // and one at 1301 is forwarded. Dropped values are not resent later.
                if (System.currentTimeMillis() > mLastDownloadUpdate + TIME_TO_FIRE_PROGRESS_IN_DOWNLOAD_LISTENERS) {
                    mLastDownloadUpdate = System.currentTimeMillis();
                    for (DownloadProgressListener listener : snapshotListeners()) {
                        listener.onProgress(downloadable, progress);
                    }
                }
            }

            @Override
            public void onRemove(Downloadable downloadable) {
                for (DownloadProgressListener listener : snapshotListeners()) {
                    listener.onRemove(downloadable);
                }
            }

            @Override
            public void onError(Downloadable downloadable, Throwable exception) {
                for (DownloadProgressListener listener : snapshotListeners()) {
                    listener.onError(downloadable, exception);
                }
                // The trace is printed only after every listener has been told of the error.
                exception.printStackTrace();
            }
        });
    }

    @Override
    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }

    @Override
    public boolean isConnectedWifi() {
        return networkStateProvider.isConnectedWifi();
    }

    @Override
    public boolean isConnectedMobile() {
        return networkStateProvider.isConnectedMobile();
    }

    @Override
    public boolean isDownloaded(Downloadable downloadable) {
        return binder.isDownloaded(downloadable);
    }

    @Override
    public void startDownloading(Downloadable downloadable) {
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

    final FileDownloader fileDownloader;
    /**
     * Создание логики скачивания
     * @param url адрес файла
     * @return подписка на {@link Single}
     */
    @Override
    public Single<String> loadFile(String url) {
        // The download starts on subscription, with a fresh downloadable for the URL each time.
        // Progress events are ignored, and success carries the local path the downloader assigns
        // to that URL.
        return Single.create(emitter->{
            SimpleUrlDownloadable urlDownloadable = new SimpleUrlDownloadable(url);
            fileDownloader.downloadOne(urlDownloadable).subscribe(new Observer<Progress>() {
                @Override
                public void onSubscribe(Disposable d) {}
                @Override
                public void onNext(Progress progress) {}
                @Override
                public void onError(Throwable e) {
                    emitter.onError(e);
                }
                @Override
                public void onComplete() {
                    emitter.onSuccess(fileDownloader.getFilePath(urlDownloadable));
                }
            });
        });
    }

    @Override
    public void addDownloadProgressListener(DownloadProgressListener downloadListener) {
        synchronized (progressListeners) {
            progressListeners.add(downloadListener);
        }
    }

    /**
     * Dispatch runs over a copy so that a listener can add or remove listeners during a callback
     * without a ConcurrentModificationException.
     */
    private ArrayList<DownloadProgressListener> snapshotListeners() {
        synchronized (progressListeners) {
            return new ArrayList<>(progressListeners);
        }
    }



    @Override
    public void removeDownloadProgressListener(DownloadProgressListener downloadListener) {
        synchronized (progressListeners) {
            // ArrayList.remove drops only the first equal entry, so a listener added twice must be
            // removed twice.
            progressListeners.remove(downloadListener);
        }
    }

    @Override
    public DownloadStatus getDownloadStatus(Downloadable downloadable) {
        return binder.getStatus(downloadable);
    }

    @Override
    public boolean downloadIsPaused() {
        return binder.isPaused();
    }

    @Override
    public int getActualProgressForDownloadable(Downloadable downloadable) {
        return binder.getActualProgress(downloadable);
    }

    @Override
    public void updateNavigationDrawer() {
        // The ProfileChanged event is delivered on the UI thread through the shared event bus.
        eventBus.fireEventOnUiThread(new CoreEvents.ProfileChanged());
    }

    @Override
    public <T extends Downloadable> T getDownloadableFromQueue(int categoryId, String tag) {
        // T is inferred at the call site, so the caller must request the type that the binder
        // actually holds.
        return binder.getDownloadableFromQueue(categoryId, tag);
    }

    @Override
    public boolean isOldDevice() {
        // True for API level 15 and below.
        return android.os.Build.VERSION.SDK_INT <= 15;
    }

    @Override
    public String convertImageToBase64(String images) {

        // Returns null for null input, for a missing file and for any failure below.
        if (images == null) return null;

        String out = null;
        try {
            // The string must be an absolute file URI; a bare path makes the File constructor
            // throw, and the result is then null.
            File file = new File(new URI(images));
            if (file.exists()){
                Bitmap lastBitmap = BitmapUtils.decode(file.getAbsolutePath(),512,512);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The image is stored as JPEG at quality 80. Base64.DEFAULT wraps the output with
                // line breaks.
                lastBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                out = Base64.encodeToString(byteArray, Base64.DEFAULT);
                lastBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    @Override
    public String[] getMenuItems() {
        return getContext().getResources().getStringArray(R.array.profile_menu_avatar_edit_items);
    }

    @Override
    public Downloadable getLastDownloadable() {
        // Returns the head of the binder's queue without removing it.
        return binder.getQueue().peek();
    }

    @Override
    public boolean hasFreeSpace(long requestSize) {
        // Free space on the data partition is block size times available blocks, computed in long.
        // For example, 4096 × 1,000,000 gives 4,096,000,000 bytes, beyond int range. A request
        // exactly equal to the free space returns false.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (blockSize * availableBlocks) > requestSize;
    }
}
