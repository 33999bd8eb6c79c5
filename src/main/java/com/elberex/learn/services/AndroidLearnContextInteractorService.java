/*
 * Gives the learn module access to the device: network state, SDK level checks, screenshot saving,
 * free-space checks and file removal. It also gives access to a shared download service reached
 * through a DownloadServiceBinder. Training downloads go through the binder. If none was injected,
 * it is fetched from the application assembly on first use, and at that point one progress
 * listener is attached. That listener forwards service events to the single
 * DownloadProgressListener registered here, and it throttles progress updates. PDF files take a
 * separate path: a FileDownloader fetches them and hands back the file as an RxJava Single.
 */
package com.elberex.learn.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.elberex.commonresources.data.api.ApiFile;
import com.elberex.core.app.BaseApp;
import com.elberex.core.services.DownloadProgressListener;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.core.utils.FileUtils;
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.ProgressListener;
import com.elberex.downloadable.download.DownloadLifecycleController;
import com.elberex.downloadable.download.FileDownloader;
import com.elberex.learn.data.beans.downloadable.PdfDownloadable;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

public class AndroidLearnContextInteractorService extends ContextInteractorService implements LearnContextInteractorService {

    /**
     * May start as null; the first binder-using call then fills it and attaches the forwarding
     * listener, and later calls skip the lookup.
     */
    private DownloadServiceBinder binder;
    private AudioManager audioManager;
    private final NetworkStateProvider networkStateProvider;

    /**
     * Downloads single files outside the binder's queue, naming them by a rule tied to the app's
     * files directory.
     */
    private final FileDownloader pdfDownloader;

    /**
     * Time of the last forwarded progress update, in milliseconds; shared by every downloadable,
     * so one item's update can suppress another's within the window.
     */
    private long lastDownloadUpdate;

    /**
     * One slot only: registering a new listener replaces the previous one.
     */
    private DownloadProgressListener progressListener;

    @Inject
    public AndroidLearnContextInteractorService(@AppContext Context context, OkHttpClient client, DownloadServiceBinder binder, NetworkStateProvider networkStateProvider) {
        super(context);
        this.binder = binder;
        this.networkStateProvider = networkStateProvider;

        // A listener is attached only when a binder was injected; otherwise the lazy lookup in the
        // other methods attaches it.
        if (binder != null) {
            addDownloadServiceListener();
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        pdfDownloader = new FileDownloader(client, new AndroidSimpleFilesDirNamingRule(context), new DownloadLifecycleController.AlwaysActual());

    }

    @Override
    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }

    @Override
    public boolean isOldDevice() {
        return Build.VERSION.SDK_INT <= 15;
    }

    @Override
    public boolean isOreoDevice() {
        return Build.VERSION.SDK_INT >= 26;
    }

    @Override
    public boolean isTrainingLoaded(Downloadable downloadable) {

        if (binder == null) {
            binder = BaseApp.getApplication().getAssembly().getInstance(DownloadServiceBinder.class);
            addDownloadServiceListener();
        }

        return binder.isDownloaded(downloadable);
    }

    @Override
    public void downloadTraining(Downloadable downloadable) {

        if (binder == null) {
            binder = BaseApp.getApplication().getAssembly().getInstance(DownloadServiceBinder.class);
            addDownloadServiceListener();
        }

        binder.addDownloadable(downloadable);
    }

    @Override
    public void saveScreenshot(Object screenshot) {
        // Anything other than a Bitmap is ignored without notice.
        if (screenshot instanceof Bitmap) {

            Bitmap bitmap = (Bitmap) screenshot;
            String screenshotFolder = FileUtils.getExternalApplicationFolder(getContext()) + "/.screenshots/";

            // mkdir creates only the final directory level, and its result is not checked.
            new File(screenshotFolder).mkdir();

            // The name is the current time down to the second, so two screenshots taken in the
            // same second map to the same file.
            File file = new File(screenshotFolder, new SimpleDateFormat("yyyyMMdd HH-mm-ss")
                    .format(new Date()
                    ) + ".jpg");

            OutputStream outputStream;

            try {
                outputStream = new FileOutputStream(file);
                // JPEG at quality 85.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                outputStream.flush();
                outputStream.close();

                // Also inserts the saved image into the device's media store, using the file name
                // as both title and description.
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
                // The bitmap is recycled only after a successful save; the caller must not use it
                // afterwards.
                bitmap.recycle();

            } catch (Exception e) {

                e.printStackTrace();

                // Any failure removes a partly written file so no broken image is left behind.
                if (file.exists()) {
                    file.delete();
                }
            }
        }


    }

    @Override
    public void registerDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        this.progressListener = downloadProgressListener;
    }

    @Override
    public void cancelDownload(Downloadable downloadable) {

        if (binder == null) {
            binder = BaseApp.getApplication().getAssembly().getInstance(DownloadServiceBinder.class);
            addDownloadServiceListener();
        }

        // Cancelling is carried out as a pause on the binder.
        binder.pause(downloadable);
    }

    @Override
    public void unregisterDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        // The argument is ignored; whatever listener is currently set is cleared.
        progressListener = null;
    }

    @Override
    public DownloadStatus getDownloadStatus(Downloadable downloadable) {

        if (binder == null) {
            binder = BaseApp.getApplication().getAssembly().getInstance(DownloadServiceBinder.class);
            addDownloadServiceListener();
        }

        return binder.getStatus(downloadable);
    }

    @Override
    public int getActualProgressForDownloadable(Downloadable downloadable) {

        if (binder == null) {
            binder = BaseApp.getApplication().getAssembly().getInstance(DownloadServiceBinder.class);
            addDownloadServiceListener();
        }

        return binder.getActualProgress(downloadable);
    }

    @Override
    public boolean hasFreeSpace(long fileSize) {

        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable;

        // Multiplying as long avoids int overflow: 4096-byte blocks times 1,000,000 free blocks
        // gives 4,096,000,000, past the int range. The space must be strictly greater than
        // fileSize.
        bytesAvailable = stat.getBlockSize() * (long) stat.getAvailableBlocks();
        return bytesAvailable > fileSize;
    }

    @Override
    public void deleteFile(String filePath) {
        // Only the part after the last slash is used, as a name in the app's private files
        // directory: "a/b/c.mp4" deletes "c.mp4". A path without a slash gives index -1 + 1 = 0,
        // so the whole string is used.
        getContext().deleteFile(filePath.substring(filePath.lastIndexOf("/") + 1));
    }

    @Override
    public boolean isFileExistAndFull(String filePath, long size) {
        return FileUtils.isFileExistAndFull(getContext(), filePath, size);
    }

    @Override
    public Downloadable getDownloadableFromQueue(int position) {

        if (binder == null) {
            binder = BaseApp.getApplication().getAssembly().getInstance(DownloadServiceBinder.class);
            addDownloadServiceListener();
        }

        // Positions are looked up in the binder's "trainings" queue.
        return binder.getDownloadableFromQueue(position, "trainings");
    }

    @Override
    public Single<File> getFileFromStorageOrDownload(ApiFile apiFile) {

        // Wraps the API file so the PDF downloader can name and fetch it.
        PdfDownloadable downloadable = new PdfDownloadable(apiFile);

        return pdfDownloader
                .downloadOne(downloadable)
                .collect(
                        () -> new File(pdfDownloader.getFilePath(downloadable)),
                        (file, progress) -> {

                        }
                )
                .subscribeOn(Schedulers.io());


    }

    @Override
    public void removeTraining(Downloadable downloadable) {
        // Like the methods above, the binder is looked up lazily if it is not set yet.
        if (binder == null) {
            binder = BaseApp.getApplication().getAssembly().getInstance(DownloadServiceBinder.class);
            addDownloadServiceListener();
        }

        binder.delete(downloadable);
    }

    @Override
    public void downloadImmediately(Downloadable downloadable) {

        if (binder == null) {
            binder = BaseApp.getApplication().getAssembly().getInstance(DownloadServiceBinder.class);
            addDownloadServiceListener();
        }

        binder.downloadImmediately(downloadable);
    }

    private void addDownloadServiceListener() {
        // Each event is forwarded only if a listener is registered at that moment; events arriving
        // while none is set are lost.
        binder.addProgressListener(new ProgressListener() {
            @Override
            public void onStart(Downloadable downloadable) {
                if (progressListener == null) {
                    return;
                }
                progressListener.onStart(downloadable);
            }

            @Override
            public void onComplete(Downloadable downloadable) {
                if (progressListener == null) {
                    return;
                }
                progressListener.onComplete(downloadable);
            }

            @Override
            public void onStop(Downloadable downloadable) {
                if (progressListener == null) {
                    return;
                }
                progressListener.onStop(downloadable);
            }

            @Override
            public void onProgress(Downloadable downloadable, int percents) {

                if (progressListener == null) {
                    return;
                }

                // throttle progress updates to one per 30 ms
                if (System.currentTimeMillis() > lastDownloadUpdate + 30) {
                    lastDownloadUpdate = System.currentTimeMillis();
                    progressListener.onProgress(downloadable, percents);
                }
            }

            @Override
            public void onRemove(Downloadable downloadable) {
                if (progressListener == null) {
                    return;
                }
                progressListener.onRemove(downloadable);
            }

            @Override
            public void onError(Downloadable downloadable, Throwable e) {
                // The stack trace is printed even when no listener is registered.
                e.printStackTrace();

                if (progressListener == null) {
                    return;
                }
                progressListener.onError(downloadable, e);

            }

            @Override
            public void onQueued(Downloadable downloadable) {
            }
        }
        );
    }
}
