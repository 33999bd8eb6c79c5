/*
 * Declares the device- and app-dependent operations a profile interactor needs: network state
 * checks, control of the download queue and its progress listeners, a free-space check, a
 * navigation drawer refresh, menu items and file access. Downloads are addressed either by a
 * Downloadable object or, for the queue lookup, by an id and a type string. loadFile returns an
 * RxJava Single, so the subscriber chooses the thread the read runs on.
 */
package com.elberex.profile.utils;

import com.elberex.core.services.DownloadProgressListener;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;

import io.reactivex.Single;

public interface IProfileInteractorContextService {


    boolean isOnline();

    boolean isOldDevice();

    boolean downloadIsPaused();

    void removeDownloadProgressListener(DownloadProgressListener listener);

    void addDownloadProgressListener(DownloadProgressListener listener);

    boolean hasFreeSpace(long capacity);

    Downloadable getLastDownloadable();

    void updateNavigationDrawer();

    boolean isDownloaded(Downloadable downloadable);

    int getActualProgressForDownloadable(Downloadable d);

    void cancelDownloading(Downloadable d);

    DownloadStatus getDownloadStatus(Downloadable downloadable);

    void startDownloading(Downloadable downloadable);

    void pauseDownloading();

    <T extends Downloadable> T getDownloadableFromQueue(int id, String type);

    boolean isConnectedMobile();

    boolean isConnectedWifi();

    String[] getMenuItems();

    String convertImageToBase64(String path);

    Single<String> loadFile(String path);


}
