/*
 * Resolves the PDF to show. It looks up the local path for the file's url through
 * FileDownloadStateProvider and uses that file if it exists; otherwise it downloads through
 * FileContextInteractor. Deletion and saving to a directory are passed to the matching services.
 */
package com.elberex.core.screens.pdf

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import java.io.File

import javax.inject.Inject

class PdfInteractor @Inject constructor(
    private val contextInteractor: FileContextInteractor,
    private val shareContextInteractor: ShareContextInteractorService
) : Interactor() {
    /**
     * Fetched from the application's assembly when the interactor is built, not injected.
     */
    private val fileStateProvider: FileDownloadStateProvider =
        BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)

    fun getPdfFile(file: ApiFile): Single<File> {
        val tempFile = getFile(file.url.orEmpty())

        // The existence check skips a new download when a local copy is already present.
        return if (tempFile.exists()) Single.just(tempFile) else contextInteractor.getFileFromStorageOrDownload(file)
    }

    fun deleteFile(pdf: String) {
        contextInteractor.deleteFile(pdf)
    }


    fun getFile(url: String): File = File(fileStateProvider.getLocalFile(url))

    fun saveToDirectory(url: String, fileName: String, callback: (Boolean) -> Unit) {
        shareContextInteractor.saveToDirectory(url, fileName, callback)
    }
}
