/*
 * Android-side discover interaction service. It answers whether the device is online and whether
 * it runs an old platform version, and passes network listeners through to the injected
 * NetworkStateProvider. isOnline, addNetworkListener and removeNetworkListener all share that one
 * provider, while the Context goes to the base class.
 */
package com.elberex.discover.services;

import android.content.Context;
import android.os.Build;

import com.elberex.commonresources.data.api.ApiFile;
import com.elberex.core.services.DownloadProgressListener;
import com.elberex.core.services.network.NetworkStateListener;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.android.module.interactor.ContextInteractorService;

import io.reactivex.Single;

import java.io.File;

import javax.inject.Inject;

public class DiscoverContextInteractorService extends ContextInteractorService implements IDiscoverContextInteractorService {

    /**
     * The state provider is stored here and must not be null, because the network methods call it
     * without checks.
     */
    @Inject
    public DiscoverContextInteractorService(@AppContext Context context, NetworkStateProvider stateProvider) {
        super(context);
        networkStateProvider = stateProvider;
    }

    private NetworkStateProvider networkStateProvider;

    @Override
    public Single<File> getFileFromStorageOrDownload(ApiFile apiFile) {
        return null;
    }

    @Override
    public Downloadable getDownloadableFromQueue(int trainingId) {
        return null;
    }

    @Override
    public DownloadStatus getDownloadStatus(Downloadable downloadable) {
        return null;
    }

    @Override
    public boolean isTrainingLoaded(Downloadable downloadable) {
        return false;
    }

    @Override
    public int getActualProgressForDownloadable(Downloadable downloadable) {
        return 0;
    }

    @Override
    public void downloadTraining(Downloadable training) {

    }

    @Override
    public void downloadImmediately(Downloadable training) {

    }

    @Override
    public void removeTraining(Downloadable training) {

    }

    @Override
    public void deleteFile(String file) {

    }

    @Override
    public boolean isFileExistAndFull(String path, long size) {
        return false;
    }

    @Override
    public void cancelDownload(Downloadable downloadable) {

    }

    public boolean getUserType() {
        return false;
    }

    @Override
    public boolean hasFreeSpace(long requiredSize) {
        return false;
    }

    @Override
    public void saveScreenshot(Object o) {

    }

    @Override
    public void registerDownloadProgressListener(DownloadProgressListener listener) {

    }

    @Override
    public void unregisterDownloadProgressListener(DownloadProgressListener listener) {

    }

    @Override
    public boolean isOnline() {
        // Reflects the provider's connection state at call time; nothing is cached here.
        return networkStateProvider.isConnected();
    }

    @Override
    public boolean isOldDevice() {
        // True for API level 15 and below, so a device on API 16 gets false and one on API 15 gets
        // true.
        return Build.VERSION.SDK_INT <= 15;
    }

    @Override
    public boolean isOreoDevice() {
        return false;
    }

    @Override
    public void addNetworkListener(NetworkStateListener listener) {
        // A listener added here must be removed through removeNetworkListener on the same
        // instance, since both calls go to the one shared provider.
        networkStateProvider.addListener(listener);
    }

    @Override
    public void removeNetworkListener(NetworkStateListener listener) {
        networkStateProvider.removeListener(listener);
    }
}
