/*
 * Forwards each share action to the context-bound service, passing the URL and the optional title
 * unchanged.
 */
package com.elberex.core.screens.share_screen

import com.elberex.core.screens.share_screen.service.ShareContextInteractorServiceInterface
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ShareInteractor  @Inject constructor(private val contextInteractor: ShareContextInteractorServiceInterface ): Interactor() {
    fun printPdf(url: String, name : String?){
         contextInteractor.printPdf(url, name)
    }

    /**
     * The callback receives true on success. SharePresenter shows a confirmation only in that
     * case.
     */
    fun saveToDirectory(pdf: String, title: String?, callback: (Boolean) -> Unit) {
        contextInteractor.saveToDirectory(pdf,title, callback)
    }

    fun emailImage(url: String, title: String?) {
        contextInteractor.sendEmail(url, title)
    }
}
