/*
 * Defines the device-facing operations the learn module needs: connectivity and SDK checks,
 * screenshot saving, control of the training download queue with a progress listener, storage
 * checks and file removal, and fetching a file as a Single. The Android implementation backs
 * downloads with a shared download service.
 */
package com.elberex.learn.services;

import com.elberex.commonresources.data.api.ApiFile;
import com.elberex.core.services.DownloadProgressListener;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;

import io.reactivex.Single;

import java.io.File;

public interface LearnContextInteractorService {
    boolean isOnline();

    void saveScreenshot(Object image);

    boolean isOldDevice();

    boolean isOreoDevice();

    /**
     * The Android implementation keeps one listener; a later registration replaces the earlier
     * one.
     */
    void registerDownloadProgressListener(DownloadProgressListener downloadProgressListener);

    /**
     * In the Android implementation this pauses the download rather than removing it.
     */
    void cancelDownload(Downloadable downloadable);

    void unregisterDownloadProgressListener(DownloadProgressListener downloadProgressListener);

    DownloadStatus getDownloadStatus(Downloadable downloadable);

    int getActualProgressForDownloadable(Downloadable downloadable);

    boolean hasFreeSpace(long downloadingFileSize);

    void deleteFile(String filePath);

    boolean isFileExistAndFull(String filePath, long fileSize);

    /**
     * i is a position in the training download queue.
     */
    Downloadable getDownloadableFromQueue(int i);

    boolean isTrainingLoaded(Downloadable downloadable);

    void downloadTraining(Downloadable downloadable);

    Single<File> getFileFromStorageOrDownload(ApiFile apiFile);


    void removeTraining(Downloadable downloadable);

    void downloadImmediately(Downloadable downloadable);

}
