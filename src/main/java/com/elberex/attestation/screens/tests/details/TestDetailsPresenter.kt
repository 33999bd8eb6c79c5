/*
 * Runs the details screen for one test: it loads the test by the argument id, fills the view from
 * the test, its statistics and the merged settings, and drives the state of the test's
 * downloadable content. loadData must set test before onDataLoaded and the click handlers read it.
 * A tap on the content button picks a dialog from the stored status string. A dialog button tap
 * comes back through onComponentClick, which can start, pause, delete or redirect a download.
 * While the screen is shown, progress-listener callbacks and SyncDone events refresh the status;
 * hided removes both listeners.
 */
package com.elberex.attestation.screens.tests.details

import android.content.Intent
import android.provider.Settings

import androidx.core.app.ActivityCompat

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.common.TestSettings
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener

import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TestDetailsPresenter : BaseDetailsPresenter<AttestationAndroidRouter, TestDetailsAndroidView, TestDetailsInteractor, TestDetailsArguments>(),
    AppEventListener, CoroutineScope, ProgressListener, OnComponentClickListener {

    /**
     * Read once from the application assembly. When true, starting a test opens the process alert
     * screen instead of going straight to the process screen.
     */
    private val strictMode: Boolean =
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, TestStrictMode::class.java)

    /**
     * Only passed on to the certificate screen.
     */
    private val isTablet: Boolean =
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)

    /**
     * Runs a background sync with an empty listener in showed, and a sync that waits on the main
     * thread in receiveData.
     */
    private val synchronizationService: AttestationSynchronizationService =
        BaseApp.getApplication().assembly.getInstance(AttestationSynchronizationService::class.java)

    /**
     * Checked for the "certificates" module before a certificate is shown.
     */
    private val provider: ModuleAvailabilityProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
    /**
     * Its global settings are merged with each test's own settings in onDataLoaded.
     */
    private val settingsProvider: TestSettingsProvider =
        BaseApp.getApplication().assembly.getInstance(TestSettingsProvider::class.java)
    /**
     * The presenter listens here only between showed and hided, so it can reload on SyncDone.
     */
    private val eventBus: AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val analyticService: AttestationAnalyticService = BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java)
    /**
     * While a conference is running, opening the details and starting the test are both blocked
     * with a warning.
     */
    private val videoConferenceProvider: VideoConferenceProvider =
        BaseApp.getApplication().assembly.getInstance(VideoConferenceProvider::class.java)

    /**
     * Blocks launched from this presenter run on Dispatchers.Main. Each read of this property
     * creates a separate Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {

    }

    /**
     * Returns false when the interactor has no test for the argument id. The loaded test stays in
     * the test field for later use.
     */
    override fun loadData(): Boolean {
        val id = arguments.id
        test = interactor.getTest(id)

        return test != null
    }

    fun onDownloadContentClick() {
        // The stored status string picks the action. For example, "paused" opens the pause dialog
        // with the test name and downloadable. A null test, download or status, or an unknown
        // string, does nothing.
        when (test?.download?.status) {
            "none" -> {
                onDownload()
            }

            "in_queue" -> {
                onRemoveFromQueueDownload()
            }

            "need_update" -> {
                onUpdateClick()
            }

            "downloading" -> {
                onPauseDownload()
            }

            "paused" -> {
                onResumeDownload()
            }

            "error_network" -> {
                onErrorDownload()
            }

            "download" -> {
                onRemoveDownload()
            }
            "error_no_space" -> {
                onErrorNoSpace()
            }
            else -> {
                return
            }
        }
    }

    /**
     * When offline, only the connection error is shown and no dialog opens. When online, the
     * network warning dialog receives the downloadable and this presenter. Any Throwable is also
     * reported as a connection error.
     */
    private fun onDownload() {
        try {
            if (!interactor.isOnline()) {
                view.showConnectionError()
                return
            }
            // No dialog appears if the test has no download or downloadable.
            test?.download?.downloadable?.let {
                view.showNetworkWarningDialog(TestDetailsPresenterOnDownloadInlinedLetLambda1(it, this))
            }
        } catch (e: Throwable) {
            view.showConnectionError()
            e.printStackTrace()
        }
    }

    private fun onRemoveFromQueueDownload() {
        test?.name?.let { view.showDownloadableInQueueDialog(it) }
    }

    private fun onResumeDownload() {
        test?.let { item ->
            item.download?.downloadable?.let {
                view.showOnPauseClickDialog(
                    item.name,
                    it
                )
            }
        }
    }

    private fun onPauseDownload() {
        test?.name?.let { view.showMaterialInDownloadingDialog(materialTitle = it) }
    }

    private fun onUpdateClick() {
        view.showOnUpdateClickDialog()
    }

    private fun onRemoveDownload() {
        test?.let { item ->
            item.download?.downloadable?.let {
                view.showOnDownloadedClickDialog(
                    item.name,
                    it
                )
            }
        }
    }

    private fun onErrorDownload() {
        view.showProblemsWithDownloadDialog()
    }

    private fun onErrorNoSpace() {
        view.showNoFreeSpaceDialog()
    }

    /**
     * If the current downloadable is this one, the download is started again with no analytics
     * event and no toast. Otherwise the click event is sent, the test id is downloaded, and a
     * toast appears when the queue is non-empty. Both paths then refresh the state. Not enough
     * space shows an error, while checkSizeAndDownload shows a dialog instead.
     */
    internal fun download(downloadable: Downloadable) {
        if (interactor.hasFreeSpace(downloadable.size)) {

            if (interactor.getCurrentDownloadable() == downloadable) {
                test?.id?.let {
                        testId ->
                    interactor.download(testId)
                    }
            } else {
                analyticService.sendTestDownloadContentClickEvent()
                test?.let {
                        testId ->
                    interactor.download(testId.id)
                    }

                if (!interactor.isEmptyQueue()) {
                    view.showAddedToDownloadsToast()
                }
            }
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    /**
     * Exceptions thrown while launching the block are only printed, so the caller never sees them.
     */
    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            launch(coroutineContext, block = TestDetailsPresenterUpdateDownloadableStateClosure(this, downloadable))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the status again from the interactor and writes it back into test.download, so the
     * next content-button tap sees current data. If the test or its download is null, the write is
     * skipped, the when sees null and the view stays as it was.
     */
    internal fun setDownloadStatus() {
        val id = contentId

        test?.download?.status = interactor.getContentDownloadStatus(id)
        when (test?.download?.status) {
            "none" -> {
                view.setDownloadContentDownloadState()
            }
            "in_queue" -> {
                // A queued item shows zero progress against the full content size.
                view.setDownloadContentInQueueState()
                view.setDownloadContentProgress(
                    0, interactor.getContentSize(
                        id
                    )
                )
            }
            "need_update" -> {
                view.setDownloadContentNeedUpdateState()
            }
            "downloading" -> {
                view.setDownloadContentInProgressState()
                var progress = interactor.getActualProgress(id)
                view.setDownloadContentProgress(
                    progress,
                    interactor.getContentSize(id)
                )
            }
            "paused" -> {
                // Progress is set before the paused state so that the paused state is drawn last.
                val actualProgress =
                    interactor.getActualProgress(id)
                view.setDownloadContentProgress(
                    actualProgress,
                    interactor.getContentSize(id)
                )
                view.setDownloadContentPausedState()
            }
            "error_network" -> {
                view.setDownloadContentErrorNetworkState()
            }
            "download" -> {
                view.setDownloadContentDownloadedState()
            }
            "error_no_space" -> {
                view.setDownloadContentErrorNoSpaceState()
            }
            else -> {
                return
            }
        }
    }

    /**
     * The argument is ignored, and so is the handled flag returned by dialogsBtnActions.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        dialogsBtnActions(item)
    }

    /**
     * Null until loadData finds the test, so every use goes through safe calls.
     */
    var test: Test<*>? = null

    /**
     * Used with !! for tests that have questions, so a null statistic from the interactor throws
     * at the first use.
     */
    private var statistic: TestStatistic? = null

    /**
     * The global settings merged with the test's own; only allowSeeDetails is read here.
     */
    private var testSettings: TestSettings? = null


    /**
     * The progress listener is registered before super.showed() and the event-bus listener after
     * it. The background sync's result is not observed here.
     */
    override fun showed() {
        interactor.registerProgressListener(this)
        synchronizationService.sync(EmptyUpdateListener())
        super.showed()
        eventBus.addListener(this)
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        val id = arguments.id
        test?.let { test ->
            statistic = interactor.getTestStatistic(id)
            testSettings =
                settingsProvider.settings.merge(test.testSettings)
            view.setName(test.name)
            view.setDescription(test.description)
            // A test with an empty question list leaves the screen instead of being shown.
            if (test.questions.isNotEmpty()) {
                view.setQuestionCount(test.questionCount)
                view.setTurn(
                    statistic!!.currentTurn,
                    test.turnsCount
                )
                view.setLevelName(
                    test.level?.name ?: ""
                )
                if (provider.isModuleAvailable("certificates")) {
                    view.setCertificate(statistic!!.certificate)
                }
                // The limit is passed in seconds and shown in whole minutes.
                setTime(test.timeLimit)
                // Buttons appear only when the level is available and the question count is
                // non-zero. The details button needs at least one attempt used, allowSeeDetails
                // true and no check in progress. For example, with turnsCount 3 and currentTurn 3,
                // the start button is hidden.
                if (test.level?.isAvailable == true && test.questionCount != 0) {
                    if (statistic!!.currentTurn > 0 && (testSettings?.allowSeeDetails == true) && !statistic!!.isChecking) {
                        view.showDetailsButton()
                    } else {
                        view.hideDetailsButton()
                    }
                    if (statistic!!.currentTurn < test.turnsCount) {
                        view.showStartButton()
                    } else {
                        view.hideStartButton()
                    }
                } else {
                    view.hideButtons()
                }
                view.showIsChecking(statistic!!.isChecking)
                // The status is loaded only when content exists, because setDownloadStatus drives
                // the button's look.
                if (interactor.hasTestContent(id)) {
                    view.showDownloadContentButton()
                    setDownloadStatus()
                } else {
                    view.hideDownloadContentButton()
                }
                // This can hide the button again after it was shown. For example, with status
                // "none", allowSeeDetails false and all 3 of 3 turns used, nothing is left to
                // download content for.
                if (interactor.getContentDownloadStatus(id = test.id) == "none"
                    && testSettings?.allowSeeDetails == false
                    && statistic?.currentTurn == test.turnsCount
                ) {
                    view.hideDownloadContentButton()
                }
                // Both flags are cleared in memory before syncing, so a repeated onDataLoaded does
                // not sync them again.
                if (test.isNew || test.isChecked) {
                    if (test.isNew) {
                        test.isNew = false
                        interactor.syncIsNewChange(test)
                        interactor.clearIsNew(test.id)
                    }
                    if (test.isChecked) {
                        test.isChecked = false
                        interactor.syncIsChecked(test)
                    }
                }

                if (test.isFavorite) {
                    view.setIsFavoriteActive()
                } else {
                    view.setIsFavoriteInactive()
                }
            } else {
                // A test without questions reports the event and navigates back.
                onEmptyQuestions()

            }
        }
    }

    /**
     * Sends the analytics event first, then leaves the screen.
     */
    private fun onEmptyQuestions() {
        analyticService.sendTestEmptyQuestionsOrAnswersEvent()
        router.back()
    }

    /**
     * Removes the two listeners added in showed; hided does not call super.
     */
    override fun hided() {
        eventBus.removeListener(this)
        interactor.unregisterProgressListener(this)
    }

    /**
     * The true flag passed to the router is only forwarded, without further use here.
     */
    fun onDetailsClick() {
        if (videoConferenceProvider.videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
        } else {
            router.startTestFinalDetailsScreen(arguments.id, true)
        }
    }

    /**
     * The open-click event is sent before the conference check, so it is recorded even when the
     * start is blocked. Offline, content that exists but is not fully "download"ed triggers an
     * alert instead of a start. Online, any status other than "download" or "none", such as
     * "paused", is removed from downloading before the test starts.
     */
    fun onStartTestClick() {
        analyticService.sendTestOpenClickEvent()
        if (videoConferenceProvider.videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
        } else {
            val id = arguments.id
            test?.let { test ->
                if (!interactor.isOnline()) {
                    if (interactor.hasTestContent(id) && (interactor.getContentDownloadStatus(
                            id
                        ) != "download")
                    ) {
                        view.showAlertHasContent()
                    } else {
                        analyticService.sendTestStartEvent(id, test.name)
                        if (strictMode)
                            router.startTestProcessAlertScreen(id)
                        else
                            router.startTestProcessScreen(id)
                    }
                } else {
                    val contentDownloadStatus = interactor.getContentDownloadStatus(id)
                    if (contentDownloadStatus != "download" && contentDownloadStatus != "none") {
                        interactor.removeDownloading(id)
                    }
                    analyticService.sendTestStartEvent(id, test.name)
                    if (strictMode)
                        router.startTestProcessAlertScreen(id)
                    else
                        router.startTestProcessScreen(id)

                }
            }
        }
    }

    /**
     * Uses integer division, so 90 gives 1 and 59 gives 0.
     */
    private fun setTime(sec: Int) {
        val time = sec / 60
        view.setTestTime(time)
    }

    /**
     * The placeholder stays up until the sync ends. On error, the failure path runs and a
     * no-network toast is shown.
     */
    override fun receiveData() {
        view.showPlaceHolder()
        synchronizationService.syncAndWaitOnMainThread(object : UpdateListener {
            override fun onError(e: Exception) {
                onReceiveFailed()
                view.showNoNetworkToast()
            }

            override fun onEndUpdate() {
                onReceiveSuccess()
            }
        })
    }

    /**
     * needReload is called before reloadData. Any other event is ignored.
     */
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.SyncDone) {
            needReload()
            reloadData()
        }
    }

    // Returns true when the clicked dialog button was handled
    private fun dialogsBtnActions(item: ComponentData): Boolean {
        // Kept in an AtomicReference so the download_first action object can receive and change
        // it.
        val handled = AtomicReference<Boolean?>(false)
        // With no test, download or downloadable, handled stays false and no button acts.
        test?.let { test -> test.download?.downloadable?.let { downloadable ->
            handled.set(true)
            // A missing TypeStringComponent gives a null type, which falls to else and returns
            // false. "update", "continue" and "try_again" all go back through onDownload, which
            // checks connectivity again.
            when ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
                "delete" -> {
                    view.showDownloadDeletedToast()
                    interactor.removeDownloading(test.id)
                    analyticService.sendTestDeleteContentClickEvent()
                }

                "update" -> {
                    onDownload()
                }

                "download_first" -> {
                    // The default download action is replaced by an object built from the test,
                    // this presenter, the handled flag and the clicked item.
                    checkSizeAndDownload(
                        downloadable,
                        TestDetailsPresenterDialogsBtnActionsInlinedLetLambda1(test, this, handled, item)
                    )
                }

                "continue" -> {
                    onDownload()
                }

                "pause" -> {
                    interactor.pauseDownloading(test.id)
                }

                "to_downloads" -> {
                    onGoToDownloadsClick()
                }

                "to_storage" -> {
                    onGoToStorageCLick()
                }

                "support" -> {
                    router.startSupportScreen()
                }

                "try_again" -> {
                    onDownload()
                }

                else -> {
                    handled.set(false)
                }
            }
        } }
        return handled.get() == true
    }

    /**
     * Follows the same steps as download, but the start is an injectable action that by default
     * downloads by test id. Lack of space opens a dialog.
     */
    private fun checkSizeAndDownload(
        downloadable: Downloadable,
        functionAction: () -> Unit = {
            test?.let {
                    test ->
                interactor.download(test.id)
            }
        }
    ) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() == downloadable) {
                functionAction.invoke()
            } else {
                analyticService.sendTestDownloadContentClickEvent()
                functionAction.invoke()
                if (!interactor.isEmptyQueue()) {
                    view.showAddedToDownloadsToast()
                }
            }
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceDialog()
        }
    }

    /**
     * Opens the system internal storage settings from the view's activity, with request code 0.
     */
    private fun onGoToStorageCLick() {
        val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
        ActivityCompat.startActivityForResult(
            view.getActivity(),
            intent, 0, null
        )

    }

    /**
     * The launcher is looked up in the assembly at the moment of each tap.
     */
    private fun onGoToDownloadsClick() {
        BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java)
            .startDownloadsScreen()
    }

    fun onClickCertificate(certificate: Certificate) {
        router.startCertificateScreen(certificate, isTablet)
    }

    /**
     * The flag is flipped and the view updated at once, before the launched block runs with this
     * presenter and the test. Analytics are sent only when the test is added.
     */
    fun onFavoriteClick() {
        test?.run {
            isFavorite = !isFavorite
            if (isFavorite) {
                analyticService.sendTestAddToFavoriteEvent()
                view.showFavoriteAddedMessage()
                view.setIsFavoriteActive()
            } else {
                view.showFavoriteRemovedMessage()
                view.setIsFavoriteInactive()
            }
            launch(
                coroutineContext,
                block = TestDetailsPresenterOnFavoriteClickClosure(this@TestDetailsPresenter, this)
            )
        }

    }

    /**
     * Queueing needs no refresh here.
     */
    override fun onQueued(downloadable: Downloadable?) {

    }

    /**
     * onStart, onComplete, onProgress and onError react only to an AttestationDownloadable whose
     * id equals this screen's id. onStop and onRemove refresh for any downloadable, including
     * null.
     */
    override fun onStart(downloadable: Downloadable) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    override fun onComplete(downloadable: Downloadable) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    override fun onStop(downloadable: Downloadable?) {
        setDownloadStatus()
    }

    /**
     * A value in 0..100 overrides the progress that setDownloadStatus just read from the
     * interactor. A value out of range only refreshes the status.
     */
    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            if (progress <= 100 && progress >= 0) {
                setDownloadStatus()
                view.setDownloadContentProgress(
                    progress,
                    interactor.getContentSize(arguments.id)
                )
            } else {
                setDownloadStatus()
            }
        }
    }

    override fun onRemove(downloadable: Downloadable?) {
        setDownloadStatus()
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable?) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    /**
     * Always equals the argument id, so the download filters compare against the test being shown.
     */
    private val contentId: Int
        get() {
            return arguments.id
        }
}
