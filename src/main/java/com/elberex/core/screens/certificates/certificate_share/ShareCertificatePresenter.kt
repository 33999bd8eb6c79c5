/*
 * Handles the certificate share screen's buttons. Each share action sends the same
 * certificate-share analytics event, then passes the certificate from the screen arguments to the
 * interactor. Saving to the gallery stays on the screen and shows a notice only when the callback
 * reports success. Email and print navigate back as soon as the request is handed to the
 * interactor.
 */
package com.elberex.core.screens.certificates.certificate_share

import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.analytics.CertificateAnalyticsService
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class ShareCertificatePresenter @Inject constructor(
        val analyticsService: CertificateAnalyticsService
) : Presenter<BaseRouter, ShareCertificateAndroidView,  ShareCertificateInteractor, ShareCertificateArguments>() {
    fun onSaveToGalleryClick() {
        analyticsService.sendCertificateShareEvent()
        // The callback result is ignored when false, so a failed save gives no feedback and the
        // screen stays open.
        interactor.saveToGallery(arguments.certificate, object : SaveToGalleryCallback {
            override fun isSuccessful(success: Boolean) {
                if (success) {
                    view.showSaveToGallerySuccessNotification()
                }
            }
        })
    }

    fun onSendEmailClick() {
        analyticsService.sendCertificateShareEvent()
        // Email needs only the image URL, while print also passes the title.
        interactor.emailImage(arguments.certificate.url)
        router.back()
    }

    fun onPrintClick() {
        analyticsService.sendCertificateShareEvent()
        interactor.printImage(arguments.certificate.url, arguments.certificate.title)
        router.back()
    }

    fun onBackClick() {
        router.back()
    }

    override fun showed() {}
    override fun hided() {}
}
