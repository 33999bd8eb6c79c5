/*
 * Handles taps on the share sheet. Email and print close the sheet right after they start. Saving
 * keeps the sheet open and shows a notice only when it succeeds; a failure shows nothing.
 */
package com.elberex.core.screens.share_screen

import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.presenter.Presenter

class SharePresenter : Presenter<RouterWrapper, ShareAndroidView, ShareInteractor, ShareArguments>() {

    fun onSendEmailClick() {
        interactor.emailImage(arguments.url, arguments.title)
        router.back()
    }

    fun onSaveToDirectoryClick() {
        // There is no router.back() here, so the sheet stays open while the success notice is
        // shown.
        interactor.saveToDirectory(arguments.url, arguments.title) { isSuccess ->
            if (isSuccess) {
                view.showSaveToDirectorySuccessNotification()
            }
        }
    }

    fun onPrintClick() {
        interactor.printPdf(arguments.url, arguments.title)
        router.back()
    }

    fun onBackClick() {
        router.back()
    }

}
