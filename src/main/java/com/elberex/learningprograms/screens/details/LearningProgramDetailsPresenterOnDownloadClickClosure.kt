/*
 * Handles a tap on the download control. It first reads the program title, then fetches the
 * current download status on the IO dispatcher. It then maps that status string to starting the
 * download, a dialog, a toast or a screen change. Every value it reads and every action it
 * triggers goes through the presenter.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.QualityDownloadable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LearningProgramDetailsPresenterOnDownloadClickClosure(
    private val presenter: LearningProgramDetailsPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        // The title falls back to an empty string when there is no header or its data holds no
        // TitleComponent. It is used only by the status dialogs below.
        val header = presenter.header
        val header_title = if (header != null) {
            (header.data.get(TitleComponent::class.java) as? TitleComponent)?.title ?: ""
        } else {
            ""
        }

        // With no downloadable, the method returns before the status lookup and nothing is shown.
        val downloadable = presenter.downloadable ?: return

        // The status string comes from a closure run on the IO dispatcher, so the lookup stays off
        // the calling thread.
        val downloadStatus = withContext(
            Dispatchers.IO,
            LearningProgramDetailsPresenterOnDownloadClickDownloadStatusClosure1x1(presenter, downloadable)
        )

        // Any status string not listed below reaches the empty else branch and is ignored.
        when (downloadStatus) {
            "none" -> {
                val data = presenter.programProgressComponent
                // A missing progress component counts as unsupported
                val isMaterialUnsupported = data == null || data.data[IsMaterialUnsupportedComponent::class.java] is IsMaterialUnsupportedComponent
                // The download goes ahead when the material is supported, or when needDownload is
                // set even though it is not. The flag is cleared next, so that override lasts for
                // a single tap.
                if (!isMaterialUnsupported || presenter.needDownload) {
                    presenter.needDownload = false
                    // When offline, only a toast is shown, and needDownload has already been
                    // cleared by then.
                    if (presenter.interactor.isOnline()) {
                        // With no qualities to choose from, the download continues at once.
                        // Otherwise the choice is left to the network dialog, whose callback keeps
                        // the presenter and the downloadable.
                        if ((downloadable as QualityDownloadable).qualities.isEmpty()) {
                            presenter.continueDownload()
                            presenter.view.showAddedToDownloadsToast()
                        } else {
                            presenter.view.showNetworkDialog(
                                LearningProgramDetailsPresenterOnDownloadClickClosure1x1(presenter, downloadable)
                            )
                        }
                    } else {
                        presenter.view.showNoNetworkToast()
                    }
                } else {
                    // Unsupported material without the needDownload override opens the
                    // not-available screen, using the program id from the arguments.
                    presenter.router.startMaterialNotAvailableScreen(
                        false,
                        presenter,
                        presenter.arguments.id
                    )
                }
            }
            "in_queue" -> {
                presenter.view.showDownloadableInQueueDialog(header_title)
            }
            "downloading" -> {
                presenter.view.showOnDownloadingClickDialog(header_title)
            }
            "paused" -> {
                presenter.view.showOnPauseClickDialog(header_title)
            }
            "download" -> {
                presenter.view.showOnDownloadedClickDialog(header_title, downloadable)
            }
            "error_network" -> {
                presenter.view.showErrorProblemsWithDownloadDialog()

            }
            "error_no_space" -> {
                presenter.view.showErrorNoSpaceDialog()
            }
            "need_update" -> {
                presenter.view.showNeedUpdateDialog()
            }
            else -> {
            }
        }
    }

}
