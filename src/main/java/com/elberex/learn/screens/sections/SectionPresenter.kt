/*
 * Presents one training's section screen. It loads the training's components through the
 * interactor, fills the view with title, icon, statistics, tags and items, and keeps the download
 * button in step with download status callbacks. showed registers this presenter as the download
 * listener and seeds downloadState. reloadData then sets training and replaces downloadState, and
 * setDownloadStatus, the final test dialog and the analytics calls read both. hided unregisters
 * the listener and cancels repository work, and destroy cancels the coroutines that write
 * statistics on the IO dispatcher. Most user actions check download status and connectivity before
 * routing to a PDF, link, web, video or test screen.
 */
package com.elberex.learn.screens.sections

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.conference_api.VideoConference
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ResultComponentData
import com.elberex.core.data.StatisticComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.data.beans.downloadable.TrainingDownloadable
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.sections.BaseSectionPresenter
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.MaterialDoesNotExistsException
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.utils.DownloadState
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.LearnEvents
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.screens.LearnScreenArguments
import com.elberex.learn.services.LearnAnalyticService
import com.elberex.learn.services.repo.LearnRepository
import java.util.Locale
import javax.inject.Inject
import kotlin.TypeCastException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Receives download progress, material-watched and chip callbacks, and is its own coroutine scope
 * on the main dispatcher with a SupervisorJob, so one failing launched child does not cancel its
 * siblings.
 */
class SectionPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    @TestStrictMode private val strictMode: Boolean,
    private val keyValueStore: KeyValueStore,
    internal val analyticService: LearnAnalyticService,
    private val timeHandler: TimeHandler,
    val eventBus: AppEventBus
) : BaseSectionPresenter<LearnAndroidRouter, SectionAndroidView,
        SectionInteractor, LearnScreenArguments>(),
    DownloadProgressListener,
    MaterialWatchedCallback,
    ChipListener,
    CoroutineScope by CoroutineScope(Dispatchers.Main + SupervisorJob()) {

    /**
     * Cleared in showed and set in destroy after coroutine children have been cancelled.
     */
    var destroy: Boolean = false
    /**
     * Assigned first by initDownloadState from showed, then replaced in reloadData; a download
     * callback that reads it before either assignment throws UninitializedPropertyAccessException.
     */
    lateinit var downloadState: DownloadState
    /**
     * Set by hided; showed does not clear it.
     */
    var hided = false
    /**
     * Tracks whether the about layout is open on phones: onExpandClick toggles it, onStartClick
     * clears it, and reloadData uses it to restore the layout after a reload.
     */
    private var isAbout = false
    /**
     * Taken from the application assembly instead of the constructor; it is used only to ask
     * whether statistics exist when the final test dialog is shown.
     */
    private val fullSyncService: FullSyncService = BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java)
    /**
     * Checked before final test details, the test dialog or a test start, so none of them opens
     * while a conference is running.
     */
    private val videoConference: VideoConference = BaseApp.getApplication().assembly.getInstance(VideoConferenceProvider::class.java).videoConference
    val stringProvider: StringProvider = BaseApp.getApplication().assembly.getInstance(
        StringProvider::class.java)

    /**
     * Set by reloadData from the first item of the first list component; while it is null,
     * setDownloadStatus and showFinalTestDialog do nothing.
     */
    internal var training: Training? = null

    /**
     * initDownloadState runs before super.showed so that downloadState exists before any progress
     * callback or reload reads it.
     */
    override fun showed() {
        analyticService.sendLearnCourseOpenEvent()
        interactor.registerDownloadProgressListener(this)
        destroy = false
        initDownloadState()
        super.showed()

    }

    /**
     * Mirrors showed: download callbacks stop and pending repository work is cancelled, so results
     * no longer reach a hidden screen.
     */
    override fun hided() {
        interactor.unregisterDownloadProgressListener(this)
        hided = true
        interactor.cancelRepository()
        super.hided()
    }

    override fun loadData(): Boolean {
        return true
    }

    override fun receiveData() {
    }

    /**
     * Fetches components for arguments.trainingId; the success handler expects at least one
     * ListComponent whose first item carries the Training and its component map.
     */
    override fun reloadData() {
        interactor.getData(
            MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { data, _ ->
                    var needExpand = false

                    // An empty result still marks loading as finished on both presenter and view,
                    // but leaves training and the view content unchanged.
                    if (data.isEmpty()) {
                        onDataLoaded()
                        view.onDataLoaded()
                        return@onSuccess
                    }

                    // Only the first list component and its first item are used; any others are
                    // ignored.
                    val componentList: List<ListComponent> = data
                        .mapNotNull { it.data[ListComponent::class.java] as? ListComponent }

                    val listComponent = componentList
                        .firstOrNull()

                    val itemComponent = listComponent
                        ?.items
                        ?.firstOrNull()

                    // A non-empty result without a usable list item is treated as missing
                    // material, thrown from inside the success handler.
                    if (listComponent == null || listComponent.items == null || itemComponent == null) {
                        throw  NullPointerException("material does not exists")
                    }

                    // The ItemComponent value is cast to Training without a check, so any other
                    // type throws ClassCastException; the interactor receives the same instance.
                    training = ((itemComponent.data[ItemComponent::class.java] as? ItemComponent)
                        ?: throw TypeCastException("null cannot be cast to non-null type com.elberex.core.data.ItemComponent")).value as Training
                    interactor.fullTrainingWithStatistic = training

                    // Replaces the sizes seeded in showed with the training's full HD and SD
                    // sizes, which the download button texts read.
                    downloadState = DownloadState(training!!.fullSize.hd, training!!.fullSize.sd)

                    training?.let { training:Training ->
                        view.setTitle(training.name)
                        // Tags are sorted first, then each is wrapped in its own ComponentData
                        // holding one TagComponent.
                        view.setTagItems(training.tags.sortedWith(SectionPresenterReloadDataSpecialInlinedSortedByClosure1x1()).map {
                            ComponentData()
                                .apply { plusAssign(TagComponent(it)) }
                        }.toMutableList())


                        // Opening a new training clears its new flag and fires an event asking the
                        // drawer to update.
                        if (training.isNew) {
                            interactor.clearIsNew(training.id)

                            eventBus.fireEventOnUiThread(CoreEvents.UpdateDrawer())
                        }

                    }

                    // Must run after training and downloadState are set, because it reads both.
                    setDownloadStatus()

                    // Title, icon, statistic and result components are required here; a missing
                    // one throws.
                    val titleDescription =  (itemComponent.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)
                        ?: throw TypeCastException("null cannot be cast to non-null type com.elberex.core.data.TitleDescriptionComponent")
                    val imageErrorResource = (itemComponent.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)
                        ?: throw TypeCastException("null cannot be cast to non-null type com.elberex.core.data.ImageErrorResourceComponent")
                    // The wide image is optional: when it is absent this yields null instead of
                    // throwing.
                    val imageWideErrorResource = (itemComponent.data[ImageWideErrorResourceComponent::class.java] as? ImageWideErrorResourceComponent)
                        ?.let { itemComponent.data[ImageWideErrorResourceComponent::class.java] as? ImageWideErrorResourceComponent
                            ?: throw TypeCastException("null cannot be cast to non-null type com.elberex.core.data.ImageWideErrorResourceComponent") }
                    val statistic = (itemComponent.data[StatisticComponentData::class.java] as? StatisticComponentData)
                        ?: throw TypeCastException("null cannot be cast to non-null type com.elberex.core.data.StatisticComponentData")
                    val result = (itemComponent.data[ResultComponentData::class.java] as? ResultComponentData)
                        ?: throw TypeCastException("null cannot be cast to non-null type com.elberex.core.data.ResultComponentData")


                    // This title replaces the training name set above.
                    view.setTitle(titleDescription.title)
                    // The wide image wins only when it has some size; otherwise the regular error
                    // image is shown.
                    if (imageWideErrorResource != null && imageWideErrorResource.image!= null && imageWideErrorResource.image!!.hasAnySize()){
                        view.setIcon(imageWideErrorResource.image!!)
                    } else{
                        view.setIcon(imageErrorResource.image)
                    }

                    view.setStatistic(statistic.userDuration,
                        statistic.duration, statistic.userPoints, statistic.allPoints)

                    view.setTrainingName(titleDescription.title)
                    view.setTrainingDescription(titleDescription.description)

                    training?.also {
                        if (needExpand) {
                            onExpandClick()
                            view.setItems(result.list)
                        } else {
                            view.setItems(result.list)
                        }
                    }

                    // On phones, an IsNewComponent forces the about layout open and records that
                    // in isAbout; without it, the previous isAbout state is restored.
                    if (!isTablet) {
                        val isNewComponent = itemComponent.data[IsNewComponent::class.java] as? IsNewComponent
                        if(isNewComponent == null){
                            when (isAbout) {
                                true -> view.showAboutLayout(false)
                                else -> view.hideAboutLayout(false)
                            }
                        } else {
                            isAbout = true
                            view.showAboutLayout(false)
                        }
                    }

                    // Fired only after the UI is filled, telling listeners that new-state flags
                    // changed and which training was opened.
                    eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
                    eventBus.fireEventOnUiThread(LearnEvents.TrainingOpened(arguments.trainingId))

                    onDataLoaded()
                    view.onDataLoaded()
                }

                .onError { throwable ->
                    if(throwable is MaterialDoesNotExistsException){
                        // Only MaterialDoesNotExistsException is handled, and it is shown as a
                        // no-network toast; other errors leave the view as it was.
                        view.showNoNetworkToast()
                        view.onDataNotLoaded()
                        onDataInvalid()
                    }
                }

                .onCompleted(SectionPresenterReloadDataClosure3())
                .build(),
            arrayOf(LearnRepository.ID(arguments.trainingId))
        )
    }

    /**
     * Cancels only the children, not the scope's job, so coroutines launched afterwards would
     * still run.
     */
    override fun destroy() {
        super.destroy()
        coroutineContext.cancelChildren()
        destroy = true
    }

    override fun onRemove(downloadable: Downloadable) {

        // Any removal resets the button to available with the SD size, whatever was removed;
        // setDownloadStatus then corrects it from the real status.
        view.setDownloadButtonAvailable(downloadState.sizeSdKb)
        setDownloadStatus()
    }

    override fun onQueued(downloadable: Downloadable) {

    }

    override fun onStart(downloadable: Downloadable) {

        // Callbacks arrive for every download, so each handler acts only on a TrainingDownloadable
        // whose id is this training's.
        if (downloadable.id == arguments.trainingId &&
            downloadable is TrainingDownloadable) {
            view.setDownloadButtonAvailable(downloadState.sizeSdKb)
        }
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {

        if (downloadable.id == arguments.trainingId &&
            downloadable is TrainingDownloadable) {

            // A progress value outside 0..100, for example 101 or -1, is treated as completion and
            // passed to onComplete.
            if (progress in 0..100) {
                // The size shown matches the quality: with isHd true the button shows sizeHdKb.
                val size = when (downloadState.isHd) {
                    true -> downloadState.sizeHdKb
                    else -> downloadState.sizeSdKb
                }
                view.setDownloadButtonProgress(progress, size)
            } else {
                onComplete(downloadable)
            }
        }
    }

    override fun onComplete(downloadable: Downloadable) {

        if (downloadable.id == arguments.trainingId &&
            downloadable is TrainingDownloadable) {
            // The completed quality is read back from the interactor rather than from
            // downloadState, and the button also shows whether the video is available.
            when (interactor.isDownloadedHd(downloadable.id)) {
                true -> {
                    val available = interactor.isAvailableTrainingVideo(arguments.trainingId)
                    view.setDownloadButtonDownloadedHd(available, downloadState.sizeHdKb)
                }
                else -> {
                    val available = interactor.isAvailableTrainingVideo(arguments.trainingId)
                    view.setDownloadButtonDownloadedSd(available, downloadState.sizeSdKb)
                }
            }
        }
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {

        if (downloadable.id == arguments.trainingId &&
            downloadable is TrainingDownloadable) {
            // A failed download is shown as paused, then setDownloadStatus refreshes the button
            // from the interactor.
            view.setDownloadButtonPaused()
            setDownloadStatus()
        }
    }

    override fun onStop(downloadable: Downloadable) {

        if (arguments.trainingId == downloadable.id &&
            downloadable is TrainingDownloadable) {
            view.setDownloadButtonAvailable(downloadState.sizeSdKb)
            setDownloadStatus()
        }
    }

    override fun onClearFilterClick() {

    }

    /**
     * Dispatches on the current status. A running download is cancelled, a finished one asks to be
     * removed and a queued one explains the queue; the remaining statuses start or resume after
     * network and space checks.
     */
    fun onDownloadClick() {
        analyticService.sendCourseDownloadEvent()
        val id = arguments.trainingId
        val downloadStatus = interactor.getDownloadStatus(id)
        val isDownloadingShown = when (downloadStatus) {
            DownloadStatus.DOWNLOADING -> {
                interactor.cancelDownload(id)
                setDownloadStatus()
                true
            }
            DownloadStatus.DOWNLOADED -> {
                view.removeTrainingDialog(id)
                setDownloadStatus()
                true
            }
            DownloadStatus.IN_QUEUE -> {
                view.showInQueueDialog()
                true
            }
            else -> {
                false
            }
        }

        // Only statuses not handled above reach here; isOnline is checked again inside both check
        // methods.
        if (!isDownloadingShown) {
            if (interactor.isOnline()) {
                when (downloadStatus) {
                    // NONE starts a new download and PAUSED resumes; any other status falls
                    // through with no action.
                    DownloadStatus.NONE -> checkNetworkBeforeDownloading(id)
                    DownloadStatus.PAUSED -> checkNetworkBeforeContinueDownloading(id)
                    else -> {
                    }
                }
            } else {
                view.showNoNetworkToast()
            }
        }
    }

    /**
     * Rebuilds the button from the interactor's current status; it does nothing until reloadData
     * has set training.
     */
    private fun setDownloadStatus() {
        training?.let {
            val id = arguments.trainingId
            // HD content counts only when hdDownloadable has non-empty videoContent.
            val hasHd = it.hdDownloadable?.videoContent
                ?.let {
                    it.size > 0
                } ?: false

            // && binds tighter than ||, so isHd is true when HD content exists and HD is
            // downloaded, or whenever an HD download is running; for example, hasHd false with
            // isDownloadingHd true still gives true.
            downloadState.isHd = hasHd && interactor.isDownloadedHd(id)
                    || interactor.isDownloadingHd(id)

            if (downloadState.isHd) {
                view.setDownloadSizeText(it.hdSize)
            } else {
                view.setDownloadSizeText(it.sdSize)
            }

            when (interactor.getDownloadStatus(id)) {
                DownloadStatus.NONE -> {
                    view.setDownloadButtonAvailable(downloadState.sizeSdKb)
                }
                DownloadStatus.DOWNLOADED -> {
                    // Repeating hasHd here means an HD flag without HD content still shows the SD
                    // button.
                    if (hasHd && interactor.isDownloadedHd(id)) {
                        val available =  interactor.isAvailableTrainingVideo(id)
                        view.setDownloadButtonDownloadedHd(available, downloadState.sizeHdKb)
                    } else {
                        val available =  interactor.isAvailableTrainingVideo(id)
                        view.setDownloadButtonDownloadedSd(available, downloadState.sizeSdKb)
                    }
                }
                DownloadStatus.PAUSED -> {
                    // A paused download shows its last progress first, then the paused state on
                    // top.
                    val progress = interactor.getActualProgressForDownloadable(id)
                    val size = when (downloadState.isHd) {
                        true -> downloadState.sizeHdKb
                        else -> downloadState.sizeSdKb
                    }
                    view.setDownloadButtonProgress(progress, size)
                    view.setDownloadButtonPaused()
                }
                DownloadStatus.IN_QUEUE -> {
                    view.setDownloadButtonInQueue()
                }
                DownloadStatus.DOWNLOADING -> {
                    val progress = interactor.getActualProgressForDownloadable(id)
                    val size = when (downloadState.isHd) {
                        true -> downloadState.sizeHdKb
                        else -> downloadState.sizeSdKb
                    }
                    view.setDownloadButtonProgress(progress, size)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Seeds sizes from the interactor before training is loaded; reloadData overrides them with
     * the training's full sizes.
     */
    private fun initDownloadState() {
        downloadState = DownloadState(
            interactor.getTrainingHdSize(arguments.trainingId).toLong(),
            interactor.getTrainingSdSize(arguments.trainingId).toLong()
        )
    }

    /**
     * Starting hides the about layout and resets the toggle so a reload does not reopen it.
     */
    fun onStartClick() {
        isAbout = false
        view.hideAboutLayout()
    }

    /**
     * isAbout flips after the view call, so afterwards it matches the layout's new visibility.
     */
    fun onExpandClick() {
        if (!isAbout) {
            view.showAboutLayout()
        } else view.hideAboutLayout()
        isAbout = !isAbout
    }

    override fun onTagClick(tagDagta: ComponentData) {
    }

    /**
     * Removes the downloaded quality by passing the HD flag, then refreshes the button and
     * confirms with a toast.
     */
    fun onRemoveTrainingDialogOk() {
        val id = arguments.trainingId
        interactor.removeTraining(
            id,
            interactor.isDownloadedHd(id)
        )
        setDownloadStatus()
        view.showDeleteDownloadToast()
    }


    /**
     * Asks for quality only when the video is available, both sizes are positive and HD content
     * exists. Otherwise it downloads HD if available with an HD size, else SD. For example,
     * available with sizeSd 0, sizeHd 500 and hasHd gives an HD download without asking; an
     * unavailable video always gives SD.
     */
    private fun askQualityOrDownloadTraining(id: Int) {
        val sizeSd = interactor.getTrainingSdSize(id)
        val sizeHd = interactor.getTrainingHdSize(id)
        val isAvailable = interactor.isAvailableTrainingVideo(id)

        val hasHd = training?.hdDownloadable?.videoContent
            ?.let {
                it.size > 0
            } ?: false

        if (isAvailable
            && sizeSd > 0
            && sizeHd > 0
            && hasHd) {
            view.showQualityChooseDialog(sizeSd.toDouble(), sizeHd.toDouble())
        } else {
            if (isAvailable && hasHd && sizeHd > 0) {
                downloadTraining(id, true)
            } else if (isAvailable && sizeSd > 0) {
                downloadTraining(id, false)
            } else {
                downloadTraining(id, false)
            }
        }
    }

    /**
     * Positions follow the quality dialog, 0 for HD and 1 for SD; any other position is ignored.
     */
    fun onQualityDownloadChosen(position: Int) {

        val id = arguments.trainingId
        if (position == DialogSdPosition) {
            downloadTraining(id, false)

        } else if (position == DialogHdPosition) {
            downloadTraining(id, true)

        }
    }

    fun onQualityDialogCancel() {
        view.qualityDialogDismiss()
    }


    /**
     * Refreshes the button at once so it leaves the available state as soon as the download is
     * requested.
     */
    private fun downloadTraining(id: Int, isHd: Boolean) {
        interactor.downloadTraining(id, isHd)
        setDownloadStatus()
    }

    /**
     * Free space is checked only when online; the user confirms in downloadDialog before the
     * quality step.
     */
    private fun checkNetworkBeforeDownloading(id: Int) {

        if (interactor.isOnline()) {
            if (!interactor.hasFreeSpace(id)) {
                view.showNoFreeSpaceToast()
                return
            }

            view.downloadDialog(id) {
                askQualityOrDownloadTraining(id)
            }

        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * Resuming keeps the quality of the download in progress by asking isDownloadingHd.
     */
    private fun checkNetworkBeforeContinueDownloading(id: Int) {

        if (interactor.isOnline()) {
            if (!interactor.hasFreeSpace(id)) {
                view.showNoFreeSpaceToast()
                return
            }

            view.downloadDialog(id) {
                downloadTraining(id, interactor.isDownloadingHd(id))
            }

        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * A running, paused or queued download blocks opening. A downloaded training or an online
     * device opens the PDF when one is given; otherwise a no-network toast shows. The local
     * downloadState shadows the field and holds a DownloadStatus.
     */
    fun onPdfWatchClick(trainingPdf: ApiFile?, fileName: String?, customSettings: PdfSettingsBean?) {

        val trainingId = arguments.trainingId
        val downloadState = interactor.getDownloadStatus(trainingId)
        when {
            downloadState == DownloadStatus.DOWNLOADING ||
                    downloadState == DownloadStatus.PAUSED ||
                    downloadState == DownloadStatus.IN_QUEUE -> view.showWaitDownloadingDialog()

            downloadState == DownloadStatus.DOWNLOADED || interactor.isOnline()  ->  {
                if(trainingPdf != null){
                    analyticService.sendCourseDocumentOpenEvent()
                    analyticService.sendLinkStartEvent(
                        fileName,
                        training?.id,
                        training?.name
                    )
                    // A null file name becomes an empty title; the callback records the PDF
                    // statistic through pdfWatched.
                    router.startPdfScreen(trainingPdf.name ?: "", trainingPdf, customSettings) {
                        pdfWatched()
                    }
                }
            }
            else -> view.showNoNetworkToast()
        }
    }

    fun onLinkClick(url: String, name: String?) {

        // Links need the network whatever the download status.
        if (interactor.isOnline()) {
            analyticService.sendLinkOpenEvent()
            analyticService.sendLinkStartEvent(
                name,
                training?.id,
                training?.name
            )

            router.startBrowseUrl(url) {
                linkWatched()
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    fun onSectionInfoClick(text: String) {
        view.showDialog(text)
    }

    fun onMaterialStartClick(sourceId: Int, sectionId: Int) {

        // A downloaded training plays directly; otherwise an online user must confirm the
        // mobile-connection dialog first.
        if (interactor.isTrainingLoaded(arguments.trainingId)) {
            startMaterialVideo(sourceId)
        } else {
            if (interactor.isOnline()) {
                view.watchVideoOnMoileConnectionDialog(
                    arguments.trainingId,
                    sectionId
                ) { startMaterialVideo(sourceId) }
            } else {
                view.showNoNetworkToast()
            }
        }
    }


    private fun startMaterialVideo(materialId: Int) {
        analyticService.sendVideoStartEvent()
        // Marks on every start that a training video has been played.
        keyValueStore.setBoolean("FIRST_TRAINING_VIDEO", true)
        router.startTrainingVideo(arguments.trainingId, materialId)
    }

    fun onLockMaterialClick() {
        view.showDialog(interactor.getLockedMaterialText())
    }

    fun onInteractionsMenuClick(isSectionAvailable: Boolean, sectionId: Int, materialId: Int) {
        analyticService.sendAddMenuClickEvent()
        router.startMaterialsScreen(arguments.trainingId, isSectionAvailable, sectionId, materialId)
    }

    fun onFintestDetailsClick(fintestId: Int) {
        if (videoConference.isConferenceRunning){
            view.showVieoConferenceRunningWarning()
            return
        }
        router.showFinalTestDetails(fintestId, true)
    }

    fun onFintestStartClick() {
        showFinalTestDialog()
    }

    /**
     * Builds the final test result dialog from the training's final test and its statistic;
     * nothing is shown unless both exist.
     */
    fun showFinalTestDialog() {
        if (videoConference.isConferenceRunning){
            view.showVieoConferenceRunningWarning()
            return
        }
        training?.let { training ->
            val finalTest = training.finalTest

            val statistic = finalTest?.finalTestStatistic

            val questions = finalTest?.questions
            val questionsCount = questions?.size ?: 0
            // maxPoints is questions times per-question scores: 10 questions at 5 gives 50, and 40
            // user scores then gives 80%; zero scores or zero maxPoints give 0% and avoid division
            // by zero.
            val maxPoints = questionsCount * (finalTest?.scores ?: 0)
            val percent: Float =
                if (statistic != null && statistic.userScores > 0 && maxPoints > 0) {
                    statistic.userScores / maxPoints.toFloat() * 100.0f
                } else 0.0f
            // Truncates rather than rounds, so 79.9 becomes 79.
            val percentCompleted = percent.toInt()

            // Turn 0 shows the title text. Later turns pick percent or points from resultValue,
            // and missing settings or another value give null.
            val percentText: String? = statistic?.let { statistic ->
                when {
                    statistic.currentTurn == 0 -> {
                        stringProvider.testTitleText
                    }
                    else -> training.testSettings?.let { testSettings ->
                        // 1 shows the result in percents, 2 in points
                        when (testSettings.resultValue) {
                            1 -> {
                                stringProvider.getPercentText(percentCompleted)
                            }
                            2 -> {
                                stringProvider.getPointNumberText(statistic.userScores)
                            }
                            else -> {
                                null
                            }
                        }
                    }
                }
            }
            // Turn 0 shows the knowledge prompt. Later, only when showResultText is true, 100
            // means perfect, at least percentGood means passed and anything lower failed; with
            // percentGood 70, 80 gives passed.
            val descriptionText: String? = statistic?.let { statistic ->
                when {
                    statistic.currentTurn == 0 -> {
                        stringProvider.checkYourKnowledge
                    }
                    else -> training.testSettings?.let { testSettings ->
                        if (testSettings.showResultText == true) {
                            when {
                                percentCompleted == 100 -> {
                                    testSettings.testPerfect
                                }
                                percentCompleted >= testSettings.percentGood -> {
                                    testSettings.testPassed
                                }
                                else -> {
                                    testSettings.testFailed
                                }
                            }
                        } else null
                    }
                }
            }
            // While turns remain (0 < currentTurn < turnsCount) the button says again, and on turn
            // 0 it says start; with turnsCount 3 and currentTurn 3 there is no start button.
            val startButtonTitle: String? = if (finalTest != null && statistic != null) {
                when {
                    statistic.currentTurn > 0 && statistic.currentTurn < finalTest.turnsCount -> {
                        stringProvider.againText
                    }
                    statistic.currentTurn == 0 -> {
                        stringProvider.startText
                    }
                    else -> null
                }
            } else null

            // Details need both the settings' permission and at least one finished turn.
            val detailsButtonTitle: String? = if (finalTest != null && statistic != null) {
                if (finalTest.testSettings?.allowSeeDetails == true && statistic.currentTurn > 0) {
                    stringProvider.detailsText
                } else null
            } else null

            // Shows "#" and the user id, formatted with the default locale, only after the first
            // turn.
            val labelText: String? =
                if (statistic != null && statistic.currentTurn > 0) {
                    String.format(Locale.getDefault(), "#%d", interactor.userId)
                } else null

            if (finalTest != null && statistic != null) {
                // The strict-mode flag is passed as true only while turns remain.
                view.showResultDialog(-1,
                    percentText,
                    descriptionText,
                    startButtonTitle,
                    detailsButtonTitle,
                    labelText,
                    timeHandler.getFormattedDate(statistic.completeDate),
                    strictMode && statistic.currentTurn < finalTest.turnsCount,
                    fullSyncService.getHasStatistics()
                )
            }
        }
    }

    fun finalTestDetailsClick() {
        analyticService.sendTestDetailsClickEvent()
        router.showFinalTestDetails(arguments.trainingId, true)
    }

    fun finalTestPopupStartClick() {
        if (videoConference.isConferenceRunning){
            view.showVieoConferenceRunningWarning()
            return
        }
        // Runs on the main-dispatcher scope, so destroy cancels it if it is still running.
        launch(block = SectionPresenterFinalTestPopupStartClickClosure(this))
    }

    override fun pdfWatched() {
        // The statistic is written on the IO dispatcher in this scope; the analytics event is sent
        // at once without waiting for it.
        launch(Dispatchers.IO) {
            interactor.addPdfStatistic(arguments.trainingId)
        }
        analyticService.sendPdfStartEvent(
            training?.pdf?.name,
            training?.id,
            training?.name
        )
    }

    override fun linkWatched() {
        launch(Dispatchers.IO) {
            interactor.addLinkStatistic(arguments.trainingId)
        }
    }

    override fun htmlWatched() {
        launch(Dispatchers.IO) {
            interactor.addHtmlStatistic(arguments.trainingId)
        }
        analyticService.sendHtmlStartEvent(
            training?.html?.name,
            training?.id,
            training?.name
        )
    }

    override fun scormUpdate(data: String) {
        launch(Dispatchers.IO) {
            interactor.updateScormStatistic(
                arguments.trainingId,
                data
            )
        }
        analyticService.sendScormStartEvent(
            training?.scorm?.name,
            training?.id,
            training?.name
        )
    }

    fun onHtmlClick(file: ApiFile) {
        // HTML and SCORM materials both pass through openWebMaterial's download and network
        // gating.
        openWebMaterial(SectionPresenterOnHtmlClickClosure(this, file))
    }

    fun onScormClick(file: ApiFile) {
        openWebMaterial(SectionPresenterOnScormClickClosure(this, file))
    }

    fun onCertificateClick(certificate: Certificate) {
        router.startCertificateScreen(certificate, isTablet)
    }

    /**
     * A running, paused or queued download warns before acting, and a downloaded training acts at
     * once. Otherwise the device must be online: a warning with the download size is shown, and
     * connectivity is checked again on confirmation, because it may drop while the dialog is open.
     */
    private fun openWebMaterial(action: () -> Unit) {
        when (interactor.getDownloadStatus(arguments.trainingId)) {

            DownloadStatus.DOWNLOADING, DownloadStatus.PAUSED, DownloadStatus.IN_QUEUE -> {
                view.showNetworkStabilityWarning(action)
            }

            DownloadStatus.DOWNLOADED -> {
                action()
            }

            else -> {
                if (interactor.isOnline()) {
                    val material = training?.downloadable
                    val size = material?.size ?: 0L
                    view.showNetworkStabilityWarning(size) {
                        if (interactor.isOnline()) {
                            action()
                        } else {
                            view.showNoNetworkToast()
                        }
                    }
                } else {
                    view.showNoNetworkToast()
                }
            }
        }
    }

    /**
     * An immediate download needs only the network and the user's confirmation; free space and
     * quality are not checked here.
     */
    fun onDownloadNowClick() {
        val id = arguments.trainingId
        if (interactor.isOnline()) {
            view.downloadDialog(id) {
                analyticService.sendCourseDownloadImmediatelyEvent()
                interactor.downloadTrainingImmediately(id)
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * Item positions in the quality dialog, read by onQualityDownloadChosen.
     */
    companion object {

        const val DialogHdPosition = 0
        const val DialogSdPosition = 1
    }
}
