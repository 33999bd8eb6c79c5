/*
 * Runs the PDF screen. When the view is created, it decides whether sharing is allowed, then loads
 * the file through the interactor and shows progress until the load ends. On success it applies
 * menu visibility and has the view render the local file. On any load or render failure the user
 * sees an error and the router goes back. Back navigation deletes the loaded file, and the share
 * and download actions work from the file's URL.
 */
package com.elberex.events.screens.pdf

import com.elberex.core.providers.SharePdfProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.events.EventsRouter
import com.elberex.events.services.EventsAnalyticService
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class PdfPresenter @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val sharePdfProvider: SharePdfProvider,
    private val analyticService: EventsAnalyticService,
    private val authStorage: AuthStorage
) : Presenter<EventsRouter, PdfAndroidView, PdfInteractor, PdfArguments>(), CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private var allowPdfShare = false

    override fun viewCreated() {
        // Screen settings take precedence over the app configuration, so settings whose flag is
        // false hide sharing even when the configuration allows it. The configuration is read only
        // when the settings give no value.
        allowPdfShare =
            arguments.settings?.allowPdfSharing ?: configurationManager.configuration.isAllowPdfShare()

        addDisposable(interactor.loadPdfFile(arguments.pdf)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({
                // Menu visibility is applied again once the file is ready, in case the menu was
                // prepared earlier.
                onMenuPrepare()
                view.showPdf(it)
            }, {
                onPdfError(it)
            })
        )
    }

    fun onLoad() {
        view.fadeOutProgress()
    }

    fun onPdfError(e: Throwable?) {
        e?.printStackTrace()
        if (e is OutOfMemoryError) {
            view.showOutOfMemoryError()
        } else {
            view.showErrorToast()
        }
        // Both error paths leave the screen, so a document that fails is never left open.
        router.back()
    }

    fun onBackPressed() {
        // A missing URL is passed on as an empty string instead of skipping the call.
        interactor.deletePdfFile(arguments.pdf.url ?: "")
    }

    fun onMenuPrepare() {
        if (allowPdfShare) {
            view.showShareMenuItem()
        } else {
            view.hideShareMenuItem()
        }
    }

    fun onShareClick() {
        // Without a URL the share is skipped and no analytics event is sent.
        val url = arguments.pdf.url ?: return
        analyticService.sendMaterialPdfShareEvent()
        sharePdfProvider.sharePdf(arguments.pdf.name, url)
    }

    fun onDownloadClick() {
        view.fadeInProgress()
        // The progress is hidden after the save finishes, whether it succeeded or failed.
        interactor.saveToDirectory(arguments.pdf.url ?: "", arguments.pdf.getFileName()){ isSuccess ->
            view.fadeOutProgress()
            if (isSuccess){
                view.showSaveToDirectorySuccessNotification()
            } else {
                view.showErrorToast()
            }
        }
    }
}
