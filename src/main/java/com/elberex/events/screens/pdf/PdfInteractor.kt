/*
 * Passes calls through to two context services. The events service loads a file to a local path
 * that is delivered as a string, and removes it by URL. The share service saves a file into a
 * directory and reports success or failure through the callback.
 */
package com.elberex.events.screens.pdf

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class PdfInteractor @Inject constructor(
    private val contextInteractor: EventsContextInteractorServiceInterface,
    private val shareContextInteractor: ShareContextInteractorService
) : Interactor() {

    fun loadPdfFile(pdfFile: ApiFile): Single<String> {
        return contextInteractor.loadFile(pdfFile)
    }

    fun deletePdfFile(url: String) {
        contextInteractor.removeFile(url)
    }

    fun saveToDirectory(url: String, fileName: String, callback: (Boolean) -> Unit) {
        shareContextInteractor.saveToDirectory(url, fileName, callback)
    }
}
