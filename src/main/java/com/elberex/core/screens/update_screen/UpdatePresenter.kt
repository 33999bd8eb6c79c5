/*
 * Runs the update screen: when shown, it uses the build passed in its arguments or first fetches
 * the latest build, then offers a download, starts installing a file that is already downloaded,
 * or sends the user to the store link. Between showed and hided the presenter is registered with
 * the interactor as its own download listener, so download events reach the view only while the
 * screen is visible. fileSize is shared state taken from the current arguments and reused for the
 * progress text, download requests and file-state lookups. Both confirmation dialogs report back
 * through OnDialogAccepted, and a dismiss re-runs the file-state check.
 */
package com.elberex.core.screens.update_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.dto.training.UploadUrlDto
import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.downloadable.Downloadable
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class UpdatePresenter @Inject constructor(
        private val tracker: AnalyticManager,
        @IsAppFromMarket private val isAppFromMarket: Boolean
) : Presenter<BaseRouter, UpdateAndroidView, UpdateInteractor, UpdateArguments>(),
        DownloadProgressListener {

    /**
     * Expected size of the update file, passed with the URL to every interactor call; it is 0 when
     * the arguments hold no bean.
     */
    private var fileSize = 0L
    private val eventBus by lazy { BaseApp.getApplication().getAssembly().getInstance(AppEventBus::class.java) }
    private val rateAppService by lazy { BaseApp.getApplication().getAssembly().getInstance(RateAppService::class.java) }
    /**
     * Read as a named Boolean from the assembly on first use; it is only forwarded to
     * getLastBuild.
     */
    private val isUnitedBuild: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)
    }

    /**
     * The presenter itself, kept in one field so that register and unregister receive the same
     * listener object.
     */
    private val downloadProgressListener: DownloadProgressListener = this

    override fun viewCreated() {
        super.viewCreated()
        view.setDownloadButtonWithoutSize()
    }

    override fun showed() {
        rateAppService.onNegativeEvent()
        interactor.registerDownloadProgressListener(downloadProgressListener)
        tracker.sendAction("\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435")

        // Set before any file-state check, because updateFileState looks the file up by URL and
        // this size.
        fileSize = arguments.updateApkBean?.filesize ?: 0L

        // With requestLastBuild, the passed-in bean is replaced by one built from the fetched DTO,
        // and the file state is only checked once it has arrived.
        if (arguments.requestLastBuild) {
            interactor.getLastBuild(
                    MainThreadEmitBuilder<UploadUrlDto>()
                            .onStart { view.fadeInProgress() }
                            .onSuccess { dto, _ ->
                                val bean = UpdateApkBean()
                                bean.url = dto.url
                                // A missing size in the DTO becomes 0.
                                bean.filesize = dto.filesize ?: 0

                                // Replacing the arguments makes update and downloadUpdate use the
                                // fetched URL.
                                arguments = UpdateArguments(bean)

                                fileSize = arguments.updateApkBean?.filesize ?: 0L
                                refreshUpdateFileState()
                            }
                            .onError {
                                // If the fetch fails, the update flow is ended through an event
                                // fired on the UI thread.
                                eventBus.fireEventOnUiThread(CoreEvents.FinishUpdateApplication());
                            }.onCompleted {
                                view.fadeOutProgress()
                            }.build(),
                    isAppFromMarket, isUnitedBuild)
        } else {
            refreshUpdateFileState()
        }
    }

    override fun hided() {
        // Stops download callbacks from reaching the view while the screen is hidden.
        interactor.unregisterDownloadProgressListener(downloadProgressListener)
    }

    fun update() {
        if (interactor.isOnline) {
            // Resets the progress text to 0 of fileSize before the store or download path begins.
            view.setTextOfProgressDownloadingApk(0, fileSize)
            if (isAppFromMarket) {
                router.openLink(arguments.updateApkBean?.url)
            } else {
                checkSecurity()
            }
        } else {
            view.showNoInternetWarning()
        }
    }

    fun downloadUpdate() {
        interactor.update(arguments.updateApkBean?.url, fileSize)
    }

    /**
     * Checks run in order: install permission first, then Wi-Fi. The early return means no
     * download starts while the unknown-sources dialog is open.
     */
    private fun checkSecurity() {
        val canInstallApp = interactor.canInstallApp()
        if (!canInstallApp) {
            view.showDialogIfUnknownSourcesError(object : UpdatePresenter.OnDialogAccepted {
                override fun onAccept() {
                    router.showSecurityScreen()
                }

                override fun onDismiss() {
                    refreshUpdateFileState()
                }

            })
            return
        }

        val connectedWifi = interactor.isConnectedWifi()
        if (connectedWifi) {
            downloadUpdate()
        } else {
            // On a non-Wi-Fi connection the user must confirm before downloading; a dismiss
            // restores the button through refreshUpdateFileState.
            view.showDialogBeforeDownloadingApk(object : UpdatePresenter.OnDialogAccepted {
                override fun onAccept() {
                    downloadUpdate()
                }

                override fun onDismiss() {
                    refreshUpdateFileState()
                }

            })
        }
    }

    private fun refreshUpdateFileState() {
        if (!isAppFromMarket) {
            val state = updateFileState()
            // A finished file goes straight to installation, and an idle state shows the download
            // button. During a download the view is left alone so the progress text keeps
            // updating.
            if (state.isDownloaded) {
                view.setDefaultFieldAfterDownloading()
                router.startUpdateApk(state.filename)
            } else if (!state.isDownloading) {
                view.setDownloadButtonWithoutSize()
            }
        } else {
            // A market build downloads nothing here: back from the store, the button that update()
            // hid is shown again so the update can be retried.
            view.setDownloadButtonWithoutSize()
        }
    }

    private fun updateFileState(): UpdateFileState {
        return interactor.getUpdateFileState(arguments.updateApkBean?.url, fileSize)
    }

    override fun onStart(downloadable: Downloadable) {
        view.setDownloadButtonWithoutSize()
    }

    override fun onQueued(downloadable: Downloadable) {
    }

    override fun onComplete(downloadable: Downloadable) {
        view.setDefaultFieldAfterDownloading()
        // Queries the file state again to get the filename for installation.
        val state = updateFileState()
        router.startUpdateApk(state.filename)
    }

    override fun onStop(downloadable: Downloadable) {
        view.setDownloadButtonWithoutSize()
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        // Any download error shows the lost-connection dialog.
        view.showDialogIfConnectionIsLost()
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        view.setTextOfProgressDownloadingApk(progress, fileSize)
    }

    override fun onRemove(downloadable: Downloadable) {
        view.setDownloadButtonWithoutSize()
    }

    interface OnDialogAccepted {
        fun onAccept()
        fun onDismiss()
    }
}
