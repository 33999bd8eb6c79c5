/*
 * Displays a PDF named by a URL in the screen arguments: it fetches the file through the
 * interactor, then the view renders it and reports back through pdfLoaded or pdfLoadError. The
 * sharing flag and the was-already-on-disk flag are set in viewCreated and read later by the menu,
 * back and share handlers.
 */
package com.elberex.core.screens.pdf

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.getModuleConfiguration
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.providers.SharePdfProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.analytics.PdfAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.Scheduler

import javax.inject.Inject

class PdfPresenter @Inject constructor(
        @MainThread private val mainThreadScheduler: Scheduler,
        private val configurationManager: ConfigurationManager,
        private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
        private val sharePdfProvider: SharePdfProvider,
        private val pdfAnalyticService: PdfAnalyticService
) :
        Presenter<BaseRouter, PdfAndroidView, PdfInteractor, PdfArguments>() {

    private var isDownloaded = false
    private var allowPdfShare = false

    override fun viewCreated() {
        // Screen-level custom settings override the app configuration; if settings are present but
        // give no sharing value, sharing is off.
        allowPdfShare = if (arguments.customSettings != null) {
            arguments.customSettings?.allowPdfSharing ?: false
        } else {
            configurationManager.configuration.isAllowPdfShare()
        }

        // This is checked before the fetch below, so it records whether the file existed before
        // this screen opened; onBackPressed relies on that.
        isDownloaded = interactor.getFile(arguments.url).exists()

        addDisposable(interactor.getPdfFile(ApiFile(arguments.url, 0))
                .observeOn(mainThreadScheduler)
                .doOnSubscribe { view.fadeInProgress() }
                .doOnError { view.fadeOutProgress() }
                .subscribe({
                    onMenuPrepare()
                    view.showPdf(it)
                }, {
                    view.showLoadErrorToast()
                    it.printStackTrace()
                    router.back()
                }))
    }

    fun onMenuPrepare() {
        if (allowPdfShare) {
            view.showShareMenuItem()
        } else {
            view.hideShareMenuItem()
        }
    }

    fun onBackPressed() {
        // Only a file this screen downloaded itself is deleted, so a copy already on disk survives
        // leaving the viewer.
        if (!isDownloaded) {
            interactor.deleteFile(arguments.url)
        }
    }

    fun pdfLoaded() {
        view.fadeOutProgress()
        arguments.callback?.invoke()
    }

    fun pdfLoadError() {
        view.fadeOutProgress()
        view.showLoadErrorToast()
        router.back()
    }

    fun onShareClick() {
        // Learning-program modules send an extra share event in addition to the general one.
        if (getModuleConfiguration()?.type == "learning_programs") {
            pdfAnalyticService.sendLJMaterialPdfShareEvent()
        }

        pdfAnalyticService.sendMaterialPdfShareEvent()

        sharePdfProvider.sharePdf(arguments.title, arguments.url)
    }

    fun onDownloadClick() {
        view.fadeInProgress()
        interactor.saveToDirectory(
                arguments.url,
                arguments.title
        ) { success ->
            view.fadeOutProgress()
            if (success) {
                view.showSaveToDirectorySuccessNotification()
            } else {
                view.showLoadErrorToast()
            }
        }
    }

}
