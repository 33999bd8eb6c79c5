/*
 * Contract the info screens use to reach downloads, network state, free storage and app files;
 * InfoContextInteractorService implements it.
 */
package com.elberex.info.services;

import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.info.data.local.InfoCategory;

import io.reactivex.Single;

public interface InfoContextInteractorServiceInterface {
    String getScreenshotsFolder();

    boolean isOnline();

    boolean isDownloaded(String url, long size);

    void downloadCategory(Downloadable downloadable);

    void cancelDownloading(Downloadable downloadable);

    void pauseDownloading();

    void startDownload();

    DownloadStatus getDownloadStatus(Downloadable downloadable);

    /**
     * Emits a local file path once the file at the url is available, or an error if fetching it
     * fails.
     */
    Single<String> loadFile(String urlAttachment, long size);

    void addDownloadProgressListener(DownloadProgressListener downloadProgressListener);

    void removeDownloadProgressListener(DownloadProgressListener downloadProgressListener);

    void checkFileBeforeRemove(String screenshotFile);

    int getActualProgressForDownloadable(Downloadable downloadable);

    boolean isDownloadablePaused();

    /**
     * True only when free space on the data partition is strictly greater than the given byte
     * count.
     */
    boolean hasFreeSpace(long filesSize);

    Downloadable getLastDownloadable();

    void downloadImmediately(Downloadable downloadable);

    InfoCategory getFavoritesCategory();

    InfoCategory getScreenshotCategory();
}
