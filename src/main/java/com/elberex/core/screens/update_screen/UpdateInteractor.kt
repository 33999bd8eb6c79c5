/*
 * Gives the update presenter access to the update API and to device services. getLastBuild runs
 * the API call through runCoroutineWithEmitter, so its result reaches the caller through the
 * emitter. If the server reports no positive file size, it blocks on a request to the download URL
 * to get one. The other methods pass straight to UpdateContextInteractorService: connectivity
 * checks, install permission, starting a download, file state, and registration of download
 * progress listeners.
 */
package com.elberex.core.screens.update_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.dto.training.UploadUrlDto
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.screens.update_screen.services.UpdateApiServices
import com.elberex.core.screens.update_screen.services.UpdateContextInteractorService
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.download.DownloadableUtils
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject
import okhttp3.OkHttpClient

class UpdateInteractor @Inject constructor(
        private val contextInteractorService: UpdateContextInteractorService) : Interactor() {

    /**
     * Looked up from the application assembly on first use rather than injected.
     */
    private val api: UpdateApiServices by lazy {
        BaseApp.getApplication().assembly.getInstance(UpdateApiServices::class.java)
    }

    /**
     * The company id is read from CompanyIdProvider each time the call runs.
     */
    fun getLastBuild(emitter: EmitListener<UploadUrlDto>, isMarket: Boolean, isUnitedBuild: Boolean) = runCoroutineWithEmitter(emitter) {
        api.getLastBuild(
            BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get(),
            isMarket, isUnitedBuild,
        ).success.apply {
            // Server gave no size: ask the download URL for it
            if ((this.filesize ?: 0L) <= 0L) {
                // blockingGet holds the coroutine until the size request completes, and the result
                // replaces the missing size.
                this.filesize = DownloadableUtils.getFileSizeFromUrl(
                    BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java),
                    this.url
                ).blockingGet()
            }
        }
    }

    fun isConnectedWifi(): Boolean {
        return contextInteractorService.isConnectedWifi()
    }

    fun update(url: String?, fileSize: Long) {
        // A null url starts no download.
        url?.let { contextInteractorService.update(it, fileSize) }
    }

    fun canInstallApp(): Boolean {
        return contextInteractorService.canInstallApp()
    }

    fun registerDownloadProgressListener(progressListener: DownloadProgressListener) {
        contextInteractorService.registerDownloadProgressListener(progressListener)
    }

    fun unregisterDownloadProgressListener(progressListener: DownloadProgressListener) {
        contextInteractorService.unregisterDownloadProgressListener(progressListener)
    }

    val isOnline: Boolean
        get() = contextInteractorService.isOnline

    fun getUpdateFileState(url: String?, size: Long): UpdateFileState {
        return contextInteractorService.getUpdateFileState(url, size)
    }

    fun getCurrentProgressMB(progress: Int, size: Long): String {
        // Integer division happens before the multiplication: size 10485760 and progress 25 give
        // 104857 * 25 = 2621425 bytes, slightly under an exact quarter.
        return FileSizeUtils.readableFileSize(size / 100 * progress)
    }
}
