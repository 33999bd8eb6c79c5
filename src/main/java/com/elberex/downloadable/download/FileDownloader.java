package com.elberex.downloadable.download;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.NamingRule;
import com.elberex.downloadable.Progress;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.OkHttpClient;

/**
 * Downloads various files from network and store them.
 * <p>
 * Implements basic logic without dependencies from storage.
 */
public class FileDownloader {

    /**
     * Maximum bytes read per chunk, which also sets how often progress is reported and pauses are
     * checked.
     */
    public static final long BUFFER_SIZE = 4096;
    protected final OkHttpClient okHttpClient;
    protected final NamingRule namingRule;
    protected final DownloadLifecycleController downloadLifecycleController;

    public FileDownloader(OkHttpClient okHttpClient, NamingRule namingRule, DownloadLifecycleController downloadLifecycleController) {
        this.okHttpClient = okHttpClient;
        this.namingRule = namingRule;
        this.downloadLifecycleController = downloadLifecycleController;
    }

    /**
     * Download file to storage and returns {@link Observable} with progress
     * <p>
     * Use it when you need to download file and you don't care if bundle is paused
     */
    public Observable<Progress> downloadOne(Downloadable downloadable) {
        return downloadOne(downloadable, null);
    }

    /**
     * Download file to storage and returns {@link Observable} with progress
     */
    public Observable<Progress> downloadOne(Downloadable downloadable, Downloadable rootDownloadable) {
        if (downloadable == null || downloadable.getUrl() == null) {
            return Observable.just(new Progress(0));
        }

        ObservableOnSubscribe<Progress> downloadableObservable = createDownloadableSource(downloadable, rootDownloadable);
        return Observable.create(downloadableObservable);
    }

    protected DownloadObservable createDownloadableSource(Downloadable downloadable, Downloadable rootDownloadable) {
        return new DownloadObservable(downloadable, rootDownloadable, okHttpClient, BUFFER_SIZE, namingRule, downloadLifecycleController);
    }

    public String getFilePath(Downloadable downloadable) {
        return namingRule.getFilenameFromDownloadable(downloadable);
    }
}
