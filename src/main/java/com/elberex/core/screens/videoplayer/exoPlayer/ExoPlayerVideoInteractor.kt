/*
 * Gives the video player presenter one place to reach network state, downloaded-file lookup and
 * phone-call state. It fetches the three providers from the application's assembly when the object
 * is built. Every method forwards straight to one of those providers, so the caller must pair each
 * listener registration with its removal.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.providers.OnCallStateListener
import com.elberex.core.providers.PhoneCallStateManager
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

open class ExoPlayerVideoInteractor : Interactor() {

    /**
     * This is resolved once at construction, so the application assembly must already exist when
     * this interactor is created.
     */
    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val fileStateProvider: FileDownloadStateProvider =
        BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)

    private val phoneStateManager: PhoneCallStateManager =
        BaseApp.getApplication().assembly.getInstance(PhoneCallStateManager::class.java)


    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    fun addNetworkStateListener(listener: NetworkStateListener) {
        networkStateProvider.addListener(listener)
    }

    fun removeNetworkStateListener(listener: NetworkStateListener) {
        networkStateProvider.removeListener(listener)
    }

    /**
     * The presenter calls this before getLocalFile and only asks for a local path for files
     * reported as downloaded.
     */
    fun isDownloaded(file: ApiFile) = fileStateProvider.isDownloaded(file)

    fun getLocalFile(file: ApiFile) = fileStateProvider.getLocalFile(file)

    fun addPhoneStateListener(listener: OnCallStateListener) {
        phoneStateManager.addListener(listener)
    }

    fun removePhoneStateListener(listener: OnCallStateListener) {
        phoneStateManager.removeListener(listener)
    }
}
