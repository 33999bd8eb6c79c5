/*
 * Drives the details screen for one interview and the download state of its test content. loadData
 * reads the interview by the argument id, and receiveData runs a sync whose outcome goes to the
 * base success or failure handlers. onDataLoaded then fills the view and decides whether to show
 * the download button. Download state lives in status strings: setDownloadStatus re-reads the
 * status from the interactor, caches it on the interview and maps it to a view state. Progress
 * callbacks, received only between showed and hided, re-run it. The download button opens dialogs
 * chosen by the cached status, and dialog buttons come back through onComponentClick, where they
 * are routed by their type string.
 */
package com.elberex.attestation.screens.interviews.details

import android.content.Intent
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class InterviewDetailsPresenter @Inject constructor(
    private val synchronizationService: AttestationSynchronizationService,
    private val analyticService: AttestationAnalyticService,
    private val videoConferenceProvider: VideoConferenceProvider
) : BaseDetailsPresenter<AttestationAndroidRouter, InterviewDetailsAndroidView, InterviewDetailsInteractor, InterviewDetailsArguments>(),
    CoroutineScope,
    ProgressListener,
    OnComponentClickListener {

    /**
     * Total content size, set in onDataLoaded only when the download button is shown; otherwise it
     * stays 0 and is still passed with every progress update.
     */
    private var fullSize: Long = 0
    /**
     * Null until loadData finds the interview; every handler does nothing, or skips its
     * interview-dependent steps, while it is null.
     */
    internal var interview: Interview? = null

    // Gives the coroutine closures in other files access to the interactor.
    internal val closureInteractor: InterviewDetailsInteractor
        get() = interactor

    /**
     * Each read builds a fresh Job on the main dispatcher, so every launched block runs on the
     * main thread and no launches share a parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()
        // Paired with the unregister call in hided, so download events reach this presenter only
        // while the screen is shown.
        interactor.registerProgressListener(this)
    }

    override fun loadData(): Boolean {
        // Returns false when the interactor has no interview for this id.
        interview = interactor.getInterview(arguments.id)
        return interview != null
    }

    override fun receiveData() {
        // On failure the base failure handler runs first, then the no-network toast is shown.
        synchronizationService.syncAndWaitOnMainThread(object : UpdateListener {
            override fun onEndUpdate() {
                onReceiveSuccess()
            }

            override fun onError(e: Exception) {
                onReceiveFailed()
                view.showNoNetworkToast()
            }
        })
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        val interviewStatistic = interactor.getInterviewStatistic(arguments.id)

        interview?.apply {
            view.setLevelName(level?.name)
            view.setName(name)
            view.setDescription(description)
            view.setQuestionCount(questionCount)

            if (questionCount == 0) {
                view.hideStartButton()
            }

            if (interviewStatistic.completed) {
                view.showAsCompleted()
            } else {
                view.showAsAvailable()
            }
            // Completed interviews whose content status is "none" hide the button even when
            // content exists; a completed interview in "paused" still shows it.
            val isNotNeedToDownload =
                interviewStatistic.completed && interactor.getContentDownloadStatus(
                    arguments.id
                ) == "none"
            if (interactor.hasTestContent(arguments.id) && !isNotNeedToDownload) {
                view.showDownloadContentButton()
                // The size is read before setDownloadStatus, so the first progress render already
                // uses it.
                fullSize = interactor.getContentSize(arguments.id)
                setDownloadStatus()
            } else {
                view.hideDownloadContentButton()
            }

            // The flag is cleared locally before syncing, so the change is sent once per interview
            // rather than on every reload.
            if (isNew) {
                isNew = false
                interactor.syncIsNewChange(this)
            }

            if (isFavorite) {
                view.setIsFavoriteActive()
            } else {
                view.setIsFavoriteInactive()
            }
        }
    }

    override fun viewCreated() = Unit

    override fun hided() {
        interactor.unregisterProgressListener(this)
    }

    fun onStartInterviewClick() {
        // Starting an interview is blocked while a video conference is running.
        if (videoConferenceProvider.videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
            return
        }
        interview?.let {
            analyticService.sendInterviewOpenClickEvent()
            val id = arguments.id
            analyticService.sendSurveyStartEvent(id, it.name)
            // Offline, an interview whose test content is not in the "download" status gets an
            // alert instead of starting. Offline without test content, or with content in
            // "download", the interview starts just as it does online.
            if (!interactor.isOnline()) {
                if (interactor.hasTestContent(id)
                    && "download" != interactor.getContentDownloadStatus(
                        id
                    )
                ) {
                    view.showAlertHasContent()
                } else {
                    router.startInterviewProcessScreen(id)
                }
            } else {
                router.startInterviewProcessScreen(id)
            }
        }
    }

    fun onFavoriteClick() {
        interview?.let { interview ->
            interview.isFavorite = !interview.isFavorite

            if (interview.isFavorite) {
                view.showFavoriteAddedMessage()
                view.setIsFavoriteActive()
                analyticService.sendSurveyAddToFavoriteEvent()
            } else {
                view.showFavoriteRemovedMessage()
                view.setIsFavoriteInactive()
            }

            // The toggled value is persisted in a coroutine on the main dispatcher, which receives
            // both the presenter and the interview.
            launch(coroutineContext, block = InterviewDetailsPresenterOnFavoriteClickClosure(this, interview))
        }
    }

    fun onDownloadContentClick() {
        // Routes on the status cached by the last setDownloadStatus; a null or unknown status does
        // nothing.
        when (interview?.download?.status) {
            "downloading" -> onPauseDownload()
            "error_network" -> onErrorDownload()
            "paused" -> onResumeDownload()
            "need_update" -> onUpdateClick()
            "in_queue" -> onRemoveFromQueueDownload()
            "none" -> onDownload()
            "download" -> onRemoveDownload()
            "error_no_space" -> onErrorNoSpace()
        }
    }

    override fun onStart(downloadable: Downloadable) {
        // Only events for this interview's content id with an AttestationDownloadable refresh the
        // state; onStop and onRemove refresh for any downloadable.
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    override fun onComplete(downloadable: Downloadable) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    override fun onQueued(downloadable: Downloadable) {
        // do nothing
    }

    override fun onStop(downloadable: Downloadable) {
        setDownloadStatus()
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            // Progress outside 0..100 still refreshes the status but is not passed to the progress
            // bar.
            if (progress <= 100 && progress >= 0) {
                setDownloadStatus()
                view.setDownloadContentProgress(progress, fullSize)
            } else {
                setDownloadStatus()
            }
        }
    }

    override fun onRemove(downloadable: Downloadable) {
        setDownloadStatus()
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    /**
     * The content is identified by the interview id from the arguments.
     */
    private val contentId: Int
        get() = arguments.id

    fun setDownloadStatus() {
        // The cached status is overwritten before mapping. If the interview or its download is
        // null, nothing is stored and no branch matches.
        interview?.download?.status = interactor.getContentDownloadStatus(arguments.id)
        when (interview?.download?.status) {
            "downloading" -> {
                view.setDownloadContentInProgressState()
                val progress = interactor.getActualProgress(arguments.id)
                view.setDownloadContentProgress(progress, fullSize)
            }
            "error_network" -> view.setDownloadContentErrorNetworkState()
            "paused" -> {
                val progress = interactor.getActualProgress(arguments.id)
                view.setDownloadContentProgress(progress, fullSize)
                view.setDownloadContentPausedState()
            }
            "need_update" -> view.setDownloadContentNeedUpdateState()
            "in_queue" -> {
                // A queued item shows zero progress against the full size.
                view.setDownloadContentInQueueState()
                view.setDownloadContentProgress(0, fullSize)
            }
            "none" -> view.setDownloadContentDownloadState()
            "download" -> view.setDownloadContentDownloadedState()
            "error_no_space" -> view.setDownloadContentErrorNoSpaceState()
        }
    }

    /**
     * Offline shows a connection error at once. Online, the download starts only after the network
     * warning dialog is confirmed, and any exception here is also shown as a connection error.
     */
    private fun onDownload() {
        try {
            if (!interactor.isOnline()) {
                view.showConnectionError()
                return
            }
            interview?.download?.downloadable?.let { downloadable ->
                view.showNetworkWarningDialog {
                    download(downloadable)
                }
            }
        } catch (e: Throwable) {
            view.showConnectionError()
            e.printStackTrace()
        }
    }

    fun download(downloadable: Downloadable) {
        // Free space is checked against the downloadable's size. Analytics and the "added" toast
        // run only when this is not the current downloadable, and the toast shows only if the
        // queue is non-empty after enqueuing.
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() == downloadable) {
                interview?.let { interactor.download(it.id) }
            } else {
                analyticService.sendInterviewDownloadContentClickEvent()
                interview?.let { interactor.download(it.id) }
                if (!interactor.isEmptyQueue()) {
                    view.showAddedToDownloadsToast()
                }
            }
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            // Launch failures are printed and swallowed, so a click never crashes here.
            launch(coroutineContext, block = InterviewDetailsPresenterUpdateDownloadableStateClosure(this, downloadable))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onRemoveFromQueueDownload() {
        interview?.name?.let {
            view.showDownloadableInQueueDialog(
                it
            )
        }
    }

    private fun onPauseDownload() {
        interview?.name?.let {
            view.showMaterialInDownloadingDialog(
                it
            )
        }
    }

    private fun onUpdateClick() {
        view.showOnUpdateClickDialog()
    }

    private fun onResumeDownload() {
        // A null name is passed as an empty string.
        interview?.download?.downloadable?.let { downloadable ->
            view.showOnPauseClickDialog(
                interview?.name.orEmpty(),
                downloadable
            )
        }
    }

    private fun onRemoveDownload() {
        interview?.download?.downloadable?.let { downloadable ->
            view.showOnDownloadedClickDialog(
                interview?.name.orEmpty(),
                downloadable
            )
        }
    }

    private fun onErrorDownload() {
        view.showProblemsWithDownloadDialog()
    }

    private fun onErrorNoSpace() {
        view.showNoFreeSpaceDialog()
    }

    /**
     * Returns true only when the interview, its downloadable and a known type are all present; a
     * missing TypeStringComponent or an unknown type falls to false. The "continue" and "update"
     * types go through onDownload, so they show the network warning again.
     */
    private fun dialogsBtnActions(item: ComponentData): Boolean {
        var consumed = false
        interview?.let { interview ->
            interview.download?.downloadable?.let { downloadable ->
                consumed = true
                when ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
                    "support" -> router.startSupportScreen()
                    "continue" -> onDownload()
                    "pause" -> interactor.pauseDownloading(interview.id)
                    "update" -> onDownload()
                    "to_downloads" -> onGoToDownloadsClick()
                    "to_storage" -> onGoToStorageCLick()
                    "download_first" -> checkSizeAndDownload(downloadable) {
                        // Replaces the default callback, so this content jumps ahead via
                        // downloadImmediately instead of the normal enqueue.
                        interactor.downloadImmediately(interview.id)
                    }
                    "try_again" -> checkSizeAndDownload(downloadable)
                    "delete" -> {
                        view.showDownloadDeletedToast()
                        interactor.removeDownloading(interview.id)
                        analyticService.sendTestDeleteContentClickEvent()
                    }
                    else -> consumed = false
                }
            }
        }
        return consumed
    }

    /**
     * Follows the same steps as download, but runs a caller-supplied start action and reports a
     * lack of space with a dialog instead of an error.
     */
    private fun checkSizeAndDownload(downloadable: Downloadable, callback: () -> Unit = {
        interview?.let {
            interactor.download(it.id)
        }
    }) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() == downloadable) {
                callback()
            } else {
                analyticService.sendInterviewDownloadContentClickEvent()
                callback()
                if (!interactor.isEmptyQueue()) {
                    view.showAddedToDownloadsToast()
                }
            }
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceDialog()
        }
    }

    private fun onGoToStorageCLick() {
        val intentSettings = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
        // Opens the system internal-storage settings from the view's activity with request code 0.
        ActivityCompat.startActivityForResult(view.activity, intentSettings, 0, null)
    }

    /**
     * The launcher is resolved from the application's assembly at click time.
     */
    private fun onGoToDownloadsClick() {
        (BaseApp.getApplication().assembly
            .getInstance(ProfileModuleLauncher::class.java)).startDownloadsScreen()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The consumed flag returned by dialogsBtnActions is discarded.
        dialogsBtnActions(item)
    }
}
