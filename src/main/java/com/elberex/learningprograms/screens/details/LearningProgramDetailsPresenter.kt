/*
 * Runs the learning program details screen. reloadData asks the interactor for the program, and
 * setData splits the result into sections, header, progress and rating components. setData pushes
 * each of them onto the view and keeps them in fields that later clicks, menu checks and rating
 * logic read. onComponentClick routes a tapped material by its type string: dialog-button types
 * come first, then the lock check, download state and connectivity, and finally the router screen
 * for that type plus tracker events. Between showed and hided the presenter is registered for
 * download events, and it ignores events for other program ids. Its coroutines run on a
 * main-thread supervisor scope whose children destroy cancels.
 */
package com.elberex.learningprograms.screens.details

import android.content.Intent
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.AddMarkAvailableComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.HasImagesComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsFeedbackWatchAvailableComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.MapComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ReviewCountComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.getModuleConfiguration
import com.elberex.core.isPdf
import com.elberex.core.parser.WebUrlFormatter
import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.MaterialDoesNotExistsException
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.toggle
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.downloadable.Downloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.StatusMaterialProvider
import com.elberex.screens.ResultScreenArguments
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.math.round

/**
 * The constructor supplies the string provider, the network state and three injected flags. The
 * other services are looked up in the application assembly while the fields initialize, so the
 * assembly must already hold them when the presenter is built.
 */
class LearningProgramDetailsPresenter @Inject constructor(
        val stringProvider: LearningProgramStringProvider,
        val networkStateProvider: NetworkStateProvider,
        @IsTablet
        val isTablet: Boolean,
        @IsAppFromMarket
        val isMarket: Boolean,
        @TestStrictMode
        val strictMode: Boolean
) : BaseDetailsPresenter<LearningProgramsRouter, LearningProgramDetailsView, LearningProgramDetailsInteractor, LearningProgramDetailsArgument>(),
        OnComponentClickListener,
        DownloadProgressListener,
        ChipListener,
        CoroutineScope, ResultListener<Any> {

    // Inject
    internal val tracker = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    internal val statusMaterialProvider = BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    internal val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    /**
     * keyStore is read only by isCanShowRateAppDialog, and config only by onNegativeRateAppClick.
     */
    private val rateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)
    private val keyStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val config = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * Built on first access through the given lazy initializer. The only access is in
     * getWebLinkToMaterial, so screens that never build a web link never create the formatter.
     */
    private val webUrlFormatter: WebUrlFormatter by lazy(LearningProgramDetailsPresenterSpecialInlinedLazyInjectClosure)

    /**
     * setData replaces header and programProgressComponent on every delivery. setOffline and
     * onFavoriteClick change header in place, and those changes last until the next reload
     * replaces it.
     */
    internal var header: ComponentData? = null
    internal var programProgressComponent: ComponentData? = null
    private var ratingComponent: ComponentData? = null
    /**
     * Set to true when a load completes and after the edit-rating screen opens. Set to false in
     * hided and on any material click that is not a dialog button. On phones, true keeps the
     * rating bar hidden in updateRatingBar.
     */
    internal var isRatingShown: Boolean = false
    /**
     * Assigned only when the header carries a DownloadableComponent. While it is null, the
     * download button is hidden and every download action returns without doing anything.
     */
    internal var downloadable: Downloadable? = null
    private var sections: List<ComponentData> = emptyList()
    /**
     * Set to false after MaterialDoesNotExistsException and back to true in setData. loadData
     * returns it to the base presenter.
     */
    internal var isMaterialExists: Boolean = true
    /**
     * onResult sets this flag, and showed then starts a download through onDownloadClick.
     */
    internal var needDownload: Boolean = false
    /**
     * Total byte size of the queued downloads, filled in asynchronously by reloadData.
     */
    internal var reservedSize = 0L
    /**
     * newStatus holds the latest program status and oldStatus the value it had before its last
     * change. Example: loads with ASSIGNED, then IN_PROGRESS, then SUCCESS leave old IN_PROGRESS
     * and new SUCCESS. Another SUCCESS load changes nothing, so the two keep differing.
     */
    private var oldStatus = StatusMaterial.ASSIGNED
    private var newStatus = StatusMaterial.ASSIGNED
    /**
     * Set to true when most material types are opened. onDataLoaded checks it before offering the
     * rate-app dialog.
     */
    private var isFromMaterial = false
    internal var isFromRating = false
    /**
     * Set to true when setData sees SUCCESS or FAILURE. It is passed to the description and
     * reviews screens.
     */
    private var isProgramFinished = false
    /**
     * Becomes true once a rating component has IsFeedbackAvailableComponent. It affects the
     * rate-app decision and the screens opened from this one.
     */
    private var isFeedbackAvailable = false
    private var feedbackCount = 0
    private var isChangeAssessments = false
    private var isScrolled = false

    /**
     * Read on each test click, so that test screens stay closed while a video conference is
     * running.
     */
    private val videoConference = BaseApp
            .getApplication()
            .assembly
            .getInstance(VideoConferenceProvider::class.java)
            .videoConference


    /**
     * Material types that cannot open while the program download is queued or in progress. A click
     * on one of them shows a waiting dialog instead.
     */
    private val typesForWaitDownloading =
            arrayOf(
                    "document",
                    "presentation",
                    "table",
                    "file"
            )

    /**
     * Material types that need a connection when the program has not been downloaded.
     */
    private val typesForNeedOnline =
            arrayOf(
                    "document",
                    "presentation",
                    "table",
                    "image",
                    "file",
                    "html",
                    "scorm",
                    "video"
            )

    private val typesForNeedDownloading =
            arrayOf<String>()

    /**
     * Coroutines run on the main dispatcher under a SupervisorJob, so one failing child does not
     * cancel its siblings or the scope. destroy cancels only the children.
     */
    override val coroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * Order matters here: the listener is registered before a pending download starts, so the
     * events of that download reach this presenter.
     */
    override fun showed() {
        super.showed()

        interactor.clearFirstVideoWatched()

        interactor.registerDownloadProgressListener(this)

        if (needDownload) {
            onDownloadClick()
        }
    }

    /**
     * Resetting isRatingShown lets phones show the rating bar again after the screen returns.
     * Download events are not received while the screen is hidden.
     */
    override fun hided() {
        super.hided()
        isRatingShown = false
        interactor.unregisterDownloadProgressListener(this)
    }

    override fun receiveData() {

    }

    /**
     * Two requests run independently: one sums the queued download sizes and one loads the
     * program. Their results may arrive in either order.
     */
    override fun reloadData() {
        tracker.startCategoriesLoadEvent()
        // Total size of the downloads waiting in the queue
        runCoroutineWithEmitter(MainThreadEmitBuilder<Long>()
                .onSuccess { size, _ ->
                    reservedSize = size
                }
                .build()) {
            // Adds up the downloadable sizes, counting 0 for entries without one. Example: queued
            // sizes 100, none and 50 give 150.
            interactor.getDownloadsInQueue().fold(0L) { size, download ->
                size + (download.downloadable?.size ?: 0L)
            }
        }
        // Deliveries can come from the cache or from another Source. Each delivery reruns setData
        // and the scroll, and the rating bar is refreshed here only for data that is not from the
        // cache.
        interactor.getLearningProgram(arguments.id, MainThreadEmitBuilder<ComponentData>()
                .onSuccess { data, source ->
                    val component = data.get(MapComponent::class.java)

                    // When the map component is missing, nothing is drawn, but the view is still
                    // told that data loaded.
                    if (component != null) {
                        tracker.checkpointMaterialsLoadEvent(source.name)
                        // Sections come from the ListComponent under "sections_component". An
                        // absent key or list gives an empty list.
                        sections = component.map["sections_component"]?.get(ListComponent::class.java)?.items
                                ?: emptyList()
                        setData(
                                sections,
                                component.map["header_component"],
                                component.map["progress_component"],
                                component.map["rating_component"]
                        )

                        if (source != Source.CACHE) {
                            updateRatingBar()
                        }

                        // scrollToMaterial reads arguments.materialId, and onCompleted clears it.
                        // So only deliveries before completion scroll to the requested material;
                        // later reloads scroll to the first unpassed one.
                        scrollToMaterial()
                    }

                    view.onDataLoaded()
                    onDataLoaded()
                }
                .onError {
                    // Only MaterialDoesNotExistsException is handled in this callback. It marks
                    // the material as missing and hides the content.
                    if (it is MaterialDoesNotExistsException) {
                        isMaterialExists = false

                        view.onDataNotLoaded()
                        onDataInvalid()
                    }
                }
                .onCompleted {
                    // Once loading completes, phones keep the rating bar hidden until hided or a
                    // material click resets the flag.
                    isRatingShown = true
                    arguments.materialId = null
                }
                .build())
    }


    /**
     * The rate-app dialog is offered only when the user came back from a material and
     * isCanShowRateAppDialog allows it.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()
        view.showContent()

        if (isFromMaterial && isCanShowRateAppDialog()) {
            showRateAppDialog()
        }

        updateRatingBar()
    }

    override fun onDataInvalid() {
        super.onDataInvalid()
        view.hideContent()
    }

    /**
     * Tells the base presenter whether loading should go ahead, based on whether the material was
     * last found to exist.
     */
    override fun loadData() = isMaterialExists


    /**
     * Must run on the main thread because it calls the view; reloadData calls it from
     * MainThreadEmitBuilder callbacks. It also caches the three components for description, rating
     * and menu checks.
     */
    fun setData(
            list: List<ComponentData>,
            header: ComponentData?,
            programProgressComponent: ComponentData?,
            ratingComponent: ComponentData?
    ) {
        this.header = header
        this.programProgressComponent = programProgressComponent
        this.ratingComponent = ratingComponent

        header?.let {
            // downloadable is replaced only when this header carries one, so a header without it
            // leaves the earlier value in place.
            header.get(DownloadableComponent::class.java)?.also {
                downloadable = it.downloadable
            }
            view.setTitleHeader(header.get(TitleComponent::class.java)?.title.orEmpty())

            // Shows the description when the component exists and hides the block otherwise.
            header.get(DescriptionComponent::class.java)
                    ?.also {
                        view.showDescription(it.description.orEmpty())
                    }
                    ?: view.hideDescription()

            header.get(ImageWideErrorResourceComponent::class.java)?.let {
                view.setImage(it.image, it.errorDescResource)
            }

            header.get(IsNecessarilyComponent::class.java)
                    ?.also {
                        view.showNecessarity()
                    }

            header.get(StatusStringWithTextComponent::class.java)?.let {
                view.showTakeTo(it.text, it.color)
            }

            // The "can earn points" hint appears only for programs in the rating whose progress
            // gives a positive maximum.
            if (header.get(InRatingComponent::class.java) != null) {
                programProgressComponent?.also {
                    it.get(PointsFromMaxPointsComponent::class.java)?.let { points ->
                        if(points.maxPoints > 0)
                            view.showMayEarnPoints(
                                stringProvider.getCanEarnPointsText(points.maxPoints))
                    }
                }
            }

            header.get(IsOfflineComponent::class.java)?.also {
                view.showOffline()
                setOffline(true)
            }

            // Tags with a missing or empty title are dropped before display. hasTags still counts
            // the list as present even if every tag was dropped.
            header.get(TagListComponent::class.java)
                    ?.also{
                        view.showTags(
                            it.tags.filter { tag ->
                                val title = tag.get(TagComponent::class.java)?.tagTitle ?:""
                                return@filter title.isNotEmpty()
                            })
                    }

            // The favourite icon follows whether the header has IsFavoriteComponent.
            // onFavoriteClick toggles the same component.
            header.get(IsFavoriteComponent::class.java)?.also {
                view.setIsFavoriteActive()
            }
                    ?: view.setIsFavoriteInactive()
        }

        // Whether the "more about" option shows depends on the view's text-fit result.
        // updateMoreOption only asks the view for that result.
        view.setData(list)
        updateMoreOption()
        updateDownloadableState()
        isMaterialExists = true

        programProgressComponent?.also {
            val status = it.get(StatusComponent::class.java)
            val progress = it.get(ProgressComponent::class.java)
            val points = it.get(PointsFromMaxPointsComponent::class.java)

            val progressText = mutableListOf<String>()

            // Rounds the progress to a whole percent. Example: 66.6 gives 67, and a missing
            // ProgressComponent gives 0.
            val progressPercent = round(progress?.count ?: 0f).toInt()

            // The percent text always comes first. The points text follows only when the maximum
            // is positive.
            progressText.add(String.format("%d%%", progressPercent))

            // Example: 67% with 12 of 20 points joins as "67%", then " · ", then the provider's
            // points text.
            if (points != null && points.maxPoints > 0) {
                progressText.add(stringProvider.getPointsFromPointsText(points.earnPoints, points.maxPoints))
            }

            // Every progress view is reset before the status branch, so a missing StatusComponent
            // or an empty status list leaves them all hidden.
            hideProgressViews()

            // Only the first status in the list picks the branch.
            status?.statusMaterials?.firstOrNull()?.also { type ->
                val description = progressText.joinToString(" · ")
                when (type) {
                    // A finished program shows its indicator and the passed or not-passed text,
                    // with the joined percent and points line under it instead of the progress
                    // bar.
                    StatusMaterial.SUCCESS -> {
                        isProgramFinished = true
                        view.showSuccessIndicator()

                        view.showPointsText(
                                stringProvider.getPassedText())

                        view.hideProgress()
                        view.showDescriptionPercent(description)
                    }

                    StatusMaterial.FAILURE -> {
                        isProgramFinished = true
                        view.showFailureIndicator()

                        view.showPointsText(stringProvider.getNotPassedText())
                        view.hideProgress()
                        view.showDescriptionPercent(description)
                    }

                    StatusMaterial.IN_PROGRESS ->{
                        // Two entries mean the points text is present, so the whole joined line
                        // replaces the percent. One entry, for example "40%", is shown on its own
                        // as the percent.
                        if (progressText.size > 1) {
                            view.showPointsText(description)
                            view.hidePercent()
                        } else {
                            view.hidePointsText()
                            view.showPercent(progressText.joinToString())
                        }

                        view.showProgress(progressPercent)
                        view.hideDescriptionPercent()
                        view.hideIndicator()
                    }

                    else -> {
                        // Same layout as IN_PROGRESS, except the status indicator is not hidden.
                        if (progressText.size > 1) {
                            view.showPointsText(description)
                            view.hidePercent()
                        } else {
                            view.hidePointsText()
                            view.showPercent(progressText.joinToString())
                        }

                        view.showProgress(progressPercent)
                        view.hideDescriptionPercent()
                    }
                }
            }

        }

        ratingComponent?.also {
            // Feedback handling runs only when feedback is available. The review count is kept for
            // later and is shown only in some of the cases below.
            if(it.contains(IsFeedbackAvailableComponent)) {
                it.get(ReviewCountComponent::class.java)?.also { reviews ->
                    feedbackCount = reviews.count
                }

                if(it.contains(IsFeedbackAvailableComponent))
                    isFeedbackAvailable = true

                it.get(AverageScoreComponent::class.java)?.also {component ->
                    view.showAwerageScore(component.scoreText)
                    // With enough marks and no watch permission, the count is shown disabled
                    // unless the user has marked, in which case change-mark is offered. With watch
                    // permission, the count is shown enabled. Without enough marks, a marked user
                    // gets change-mark, and otherwise the count is hidden.
                    if (component.isMarksEnoughForView) {
                        if (!it.contains(IsFeedbackWatchAvailableComponent)) {
                            if (!component.isScoreMarked) {
                                view.showReviewsCount(feedbackCount)
                                view.disableReviewsField()
                            } else {
                                view.setChangeMark()
                            }
                        } else {
                            view.showReviewsCount(feedbackCount)
                            view.enableReviewsField()
                        }
                    } else {
                        if (component.isScoreMarked) {
                            view.setChangeMark()
                        } else {
                            view.hideReviewsCount()
                        }
                    }

                    if (component.isScoreMarked) {
                        view.setUserHasReview()
                    }
                }
            }
        }

        // A missing status counts as ASSIGNED. The old and new statuses shift only when the status
        // actually changes.
        currentMaterialStatus(this.programProgressComponent).let {
            if (it != newStatus) {
                oldStatus = newStatus
                newStatus = it
            }
        }
    }

    /**
     * Callers must pass EditRatingResultScreenArguments. The toasts appear only when the user came
     * through rating, and the text depends on whether an existing assessment was changed.
     */
    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)
        isChangeAssessments = (arguments as EditRatingResultScreenArguments).isChangeAssessment

        if (isFromRating && isChangeAssessments) {
            view.showToastChangeAssessments(isCanShowRateAppDialog())
            tracker.sendChangeRatingEvent()
        } else if (isFromRating && !isChangeAssessments) {
            view.showToastThxForReview(isCanShowRateAppDialog())
        }
    }

    /**
     * Without a target id, the list scrolls to the first unpassed material and aligns it as the
     * last visible item. With a target id, it scrolls to that material's adapter position.
     */
    fun scrollToMaterial() {
        if (arguments.materialId == null) {
            view.scrollToMaterial(
                getFirstNotPassedMaterialPosition(sections),
                toLastVisible = true
            )
        } else {
            // If the id is not found among the section materials, or the material has no
            // AdapterPositionComponent, the list does not scroll.
            arguments.materialId?.also {
                getMaterialComponentById(it, sections)?.let {
                    it.get(AdapterPositionComponent::class.java)?.also { positionComponent ->
                        view.scrollToMaterial(
                            positionComponent.position,
                            toLastVisible = false
                        )
                    }
                }
            }
        }
    }

    /**
     * The checks run in order: dialog buttons, locked materials, the required id and type,
     * download state, connectivity, and only then the type-specific opening. Each early return
     * skips all later steps.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (dialogsBtnActions(item)) return

        isRatingShown = false

        if (item.contains(IsLockComponent)) {
            tracker.sendAlertOpenUnavailableMaterialEvent()
            view.showMaterialUnavailableDialog()
            return
        }

        val materialId = item.get(IdComponent::class.java)?.id ?: return
        val type = item.get(TypeStringComponent::class.java)?.type ?: return
        // Starts as "none" when there is no downloadable. It is an AtomicReference because the
        // open actions built below read it later.
        val status = AtomicReference<String?>("none")
        downloadable?.let { status.set(interactor.getDownloadStatus(it)) }

        // isWaiting: the download is queued or in progress; isDownloading: it is in progress or interrupted
        var isDownloading = false
        var isWaiting = false
        val isDownloaded = status.get() == "download"
        val isNotDownloaded = !isDownloaded

        // Example: "paused" sets both flags, "in_queue" sets only isWaiting, and "download" or
        // "none" sets neither.
        when (status.get()) {
            "downloading", "paused", "error_network", "need_update", "error_no_space" -> {
                isDownloading = true
                isWaiting = true
            }
            "in_queue" -> {
                isWaiting = true
            }
        }

        // Example: a "file" tapped while the download is paused shows the waiting dialog. The same
        // tap while queued shows the in-queue dialog.
        if (isWaiting && type in typesForWaitDownloading) {
            val title = item.get(TitleComponent::class.java)?.title ?: ""

            when {
                isDownloading -> view.showWaitDownloadingDialog(title)
                else -> view.showDownloadableInQueueDialog(title)
            }

            return
        }

        val isOnline = networkStateProvider.isConnected()

        // An offline, undownloaded material of an online-only type is refused first. Next, an
        // offline test with images shows its own dialog.
        if (!isDownloaded && type in typesForNeedOnline && !isOnline) {
            view.showNoInternetMaterialsNotDownloadDialog()
            return
        } else if (type == "test" && isNotDownloaded && !isOnline && item.contains(HasImagesComponent)) {
            view.showHasContentDialog()
            return
        } else if (isNotDownloaded && type in typesForNeedDownloading) {
            view.showNeedDownloadMaterialsDialog(downloadable?.size ?: 0L)
            return
        }


        // Program and material identifiers used for analytics events. idSection is the id of the
        // tapped material itself.
        val idLearnProgram = header?.get(IdComponent::class.java)?.id
        val nameLearnProgram = header?.get(TitleComponent::class.java)?.title

        val idSection = item.get(IdComponent::class.java)?.id
        val nameSection = item.get(TitleComponent::class.java)?.title

        when (type) {


            "file",
            "table",
            "presentation" -> {
                // File-like materials open externally. Events and view statistics are recorded
                // only when the item carries an ApiFile.
                isFromMaterial = true
                val name = item.get(TitleComponent::class.java)?.title ?: ""
                val apiFile = item.get(ApiFileComponent::class.java)?.file
                if (apiFile != null) {
                    openExternalFile(apiFile)
                    tracker.sendDocumentOpenEvent()
                    tracker.sendDocumentStartEvent(idSection, name, idLearnProgram, nameLearnProgram)
                    interactor.addDocumentViewStatistic(materialId)
                }
            }

            "document" -> {
                isFromMaterial = true

                val materialTitle = item.get(TitleComponent::class.java)?.title ?: ""
                val nameForFile = AtomicReference<String?>("")

                // The file name is used unless it is empty, in which case the material title is
                // used. Without a file or name the value stays empty, so it is never null at the
                // !! below.
                item.get(ApiFileComponent::class.java)?.file?.name?.let { nameFile ->
                    nameForFile.set(if (nameFile.isNotEmpty()) nameFile else materialTitle)
                }

                val url = item.get(LinkComponent::class.java)?.url

                if (url != null) {
                    // PDF links open the in-app PDF screen with the sharing setting. Other links
                    // open the attached file externally, and nothing happens when no file is
                    // attached.
                    if (url.isPdf()) {
                        val customSettings = item.get(PdfSettingsComponent::class.java)
                                ?.customSettings
                        val urlForPdf = item.get(LinkComponent::class.java)?.url
                        if (urlForPdf != null) {
                            tracker.sendDocumentOpenEvent()
                            tracker.sendDocumentStartEvent(idSection, materialTitle, idLearnProgram, nameLearnProgram)
                            val settingsBean = PdfSettingsBean(customSettings?.allowPdfSharing)
                            getRouter().startPdfScreen(
                                nameForFile.get()!!,
                                urlForPdf,
                                settingsBean,
                                LearningProgramDetailsPresenterOnComponentClickInlinedLetLambda2(
                                    customSettings,
                                    this,
                                    item,
                                    idSection,
                                    materialTitle,
                                    idLearnProgram,
                                    nameLearnProgram,
                                    nameForFile,
                                    materialId
                                )
                            )
                        }
                    } else {
                        val file = item.get(ApiFileComponent::class.java)?.file

                        if (file != null) {
                            openExternalFile(file)
                            tracker.sendDocumentStartEvent(idSection, materialTitle, idLearnProgram, nameLearnProgram)
                            interactor.addDocumentViewStatistic(materialId)
                        }
                    }
                }
            }

            "html" -> {
                isFromMaterial = true

                val name = item.get(TitleComponent::class.java)?.title ?: ""
                val url = item.get(LinkComponent::class.java)?.url

                if (url != null) {
                    // openWebMaterial decides from the download status whether the open action
                    // runs at once, after a warning, or not at all.
                    openWebMaterial(
                        status.get(),
                        LearningProgramDetailsPresenterOnComponentClickInlinedLetLambda3(
                            url,
                            this,
                            status,
                            idSection,
                            name,
                            idLearnProgram,
                            nameLearnProgram,
                            materialId
                        )
                    )
                }
            }

            "longread" -> {
                isFromMaterial = true

                // A longread needs a connection unless the program has been downloaded.
                if (!isOnline && !isDownloaded) {
                    view.showNoNetworkToast()
                    return
                }

                val name = item.get(TitleComponent::class.java)?.title

                if (name != null) {
                    val idSectionLong = item.get(IdComponent::class.java)?.id

                    if (idSectionLong != null) {
                        tracker.sendLongreadOpenEvent()
                        tracker.sendLongreadStartEvent(idSectionLong, name, idLearnProgram, nameLearnProgram)
                        getRouter().startLongreadScreen(
                            idSectionLong,
                            item.get(TitleComponent::class.java)?.title ?: "",
                            status.get()!!
                        )
                    }
                }
            }

            "link" -> {
                isFromMaterial = true

                val url = item.get(LinkComponent::class.java)?.url

                if (url != null) {
                    tracker.sendLinkOpenEvent()
                    tracker.sendLinkStartEvent(idSection, url, idLearnProgram, nameLearnProgram)
                    getRouter().openLink(url)
                    interactor.addUrlViewStatistic(materialId)
                }
            }

            "test" -> {
                isFromMaterial = true

                // Only items with a StatusComponent react. A test under review shows a dialog. Any
                // other status clears the checked mark first when the item has one, then shows the
                // test dialog.
                item.get(StatusComponent::class.java)?.also {
                    when (it.statusMaterials.first()) {
                        StatusMaterial.ON_CHECKING -> {
                            tracker.sendTestIsCheckedAlertEvent()
                            showTestOnCheckingDialog()
                        }
                        else -> {
                            if (item.contains(IsCheckedComponent)) {
                                interactor.dropChecked(materialId)
                            }
                            showTestDialog(materialId)
                        }
                    }
                }
            }

            "image" -> {
                isFromMaterial = true

                val url = item.get(LinkComponent::class.java)?.url

                if (url != null) {
                    val name = item.get(TitleComponent::class.java)?.title ?: ""

                    tracker.sendDocumentOpenEvent()
                    tracker.sendDocumentStartEvent(idSection, name, idLearnProgram, nameLearnProgram)

                    getRouter().startFullImageScreen(Image(url))
                    interactor.addDocumentViewStatistic(materialId)
                }
            }

            "video" -> {
                isFromMaterial = true

                // The opening of the video screen is handed to the view's network dialog as its
                // action.
                view.showNetworkDialog {
                    getRouter().startMaterialVideoScreen(arguments.id, materialId)
                }
            }

            "pdf" -> {

                // PDFs do not set isFromMaterial, so returning from one does not offer the
                // rate-app dialog. The view statistic is recorded in the callback given to the PDF
                // screen.
                val name = item.get(TitleComponent::class.java)?.title ?: ""
                val settings = item.get(PdfSettingsComponent::class.java)?.customSettings
                item.get(LinkComponent::class.java)?.url?.also {
                    tracker.sendPdfOpenEvent()
                    tracker.sendPdfStartEvent(idSection, name, idLearnProgram, nameLearnProgram)
                    getRouter().startPdfScreen(name,
                            it,
                            PdfSettingsBean(settings?.allowPdfSharing)) {
                        interactor.addPdfViewStatistic(materialId)
                    }
                }
            }

            "certificate" -> {
                // Certificates always need a connection, and the screen title comes from the
                // program header.
                if (!isOnline) {
                    view.showNoNetworkToast()
                    return
                }

                val title = header?.get(TitleComponent::class.java)?.title
                item.get(LinkComponent::class.java)?.url?.also {
                    getRouter().startCertificateScreen(Certificate(it, title), isTablet)
                }
            }

            "scorm" -> {
                isFromMaterial = true
                // SCORM opening runs as a coroutine on the presenter scope, so destroy cancels it.
                launch(
                    block = LearningProgramDetailsPresenterOnComponentClickClosure8(
                        this,
                        item,
                        materialId,
                        status,
                        idSection,
                        idLearnProgram,
                        nameLearnProgram,
                        type
                    )
                )
            }

            "group" -> {
                val title = item.get(TitleComponent::class.java)?.title
                val description = item.get(DescriptionComponent::class.java)?.description

                // The description sheet opens only when both the title and the description exist.
                if (title != null && description != null)
                    getRouter().startBottomSheetDescription(title, description)
            }

            else -> {
                // For unknown types, the presenter passes itself to the not-available screen. As a
                // ResultListener, its onResult sets needDownload, so the next showed starts a
                // download.
                tracker.sendUnsupportedMaterialTapEvent()
                tracker.sendUnsupportedMaterialClickEvent(
                    idSection,
                    nameSection.orEmpty(),
                    idLearnProgram,
                    nameLearnProgram
                )
                getRouter().startMaterialNotAvailableScreen(true, this, arguments.id)
            }
        }
    }

    override fun onTagClick(tagData: ComponentData) {}

    private fun showTestDialog(materialId: Int) {
        launch(coroutineContext, block = LearningProgramDetailsPresenterShowTestDialogClosure(this, materialId))
    }

    private fun hideProgressViews() {
        view.hideProgress()
        view.hidePointsText()
        view.hidePercent()
    }

    /**
     * The option shows when the program is offline, in the rating, mandatory or tagged, or when
     * the text does not fit.
     */
    fun invalidateMoreOption(isTextDontFit: Boolean) {
        if (isOffline() || inRating() || isNecessarily() || hasTags() || isTextDontFit)
            view.showMoreAbout()
        else
            view.hideMoreAbout()
    }

    private fun updateMoreOption() {
        view.requestTextFit()
    }

    /**
     * Maps the interactor's download status string to a view state. An unrecognized status shows
     * the button and leaves its state unchanged.
     */
    internal fun updateDownloadableState() {
        downloadable?.also {
            view.showDownloadButton()

            when (interactor.getDownloadStatus(it)) {
                "none" -> view.showNeedDownload(it.size)
                "in_queue" -> view.showInQueue()
                "downloading" -> view.showDownloading(it.size, interactor.getActualProgress(it))
                "download" -> view.showDownloaded(it.size)
                "paused" -> view.showPausedDownloading(it.size, interactor.getActualProgress(it))
                "need_update" -> view.showNeedUpdate()
                "error_network" -> view.showErrorNoInternet()
                "error_no_space" -> view.showErrorNoSpace()
            }

        } ?: run {
            view.hideDownloadButton()
        }
    }

    /**
     * Returns true for dialog-button item types, which consumes the click before material
     * handling. The quality branches need a connection and set "sd" or "hd" before continuing the
     * download. A downloadable that is not a QualityDownloadable is skipped, but the click is
     * still consumed.
     */
    private fun dialogsBtnActions(item: ComponentData): Boolean {
            return when (item.get(TypeStringComponent::class.java)?.type) {
                "download_first" -> {
                    onDownloadNowClick()
                    true
                }
                "cd" -> {
                    if (interactor.isOnline().not()) {
                        view.showNoNetworkToast()
                        return true
                    }

                    (downloadable as? QualityDownloadable)?.apply {
                        quality = "sd"
                        continueDownload()
                        view.showAddedToDownloadsToast()
                    }

                    true
                }
                "hd" -> {
                    if (interactor.isOnline().not()) {
                        view.showNoNetworkToast()
                        return true
                    }

                    (downloadable as? QualityDownloadable)?.apply {
                        quality = "hd"
                        continueDownload()
                        view.showAddedToDownloadsToast()
                    }

                    true
                }

                "to_downloads" -> {
                    onGoToDownloadsClick()
                    true
                }
                "pause" -> {
                    pauseDownloading()
                    true
                }
                "delete" -> {
                    deleteDownloadable()
                    true;
                }
                "to_storage" -> {
                    onGoToStorageCLick()
                    true
                }
                "update", "continue", "try_again" -> continueDownload().let { true }

                "support" -> getRouter().startSupportScreen().let { true }

                else -> false
            }
    }

    private fun showTestOnCheckingDialog() {
        view.showTestOnChecking()
    }

    /**
     * Unlike the other callbacks, onStart does not filter by program id, so any download start
     * refreshes this screen's state.
     */
    override fun onStart(downloadable: Downloadable) {
        updateDownloadableState()
    }

    /**
     * Progress for this program is shown directly, without asking the interactor again.
     */
    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (downloadable.id != arguments.id) return

        view.showDownloading(downloadable.size, progress)
    }

    override fun onQueued(downloadable: Downloadable) {

    }

    override fun onStop(downloadable: Downloadable) {
        if (downloadable.id != arguments.id) return

        updateDownloadableState()
    }

    /**
     * A finished download marks the header as offline, so the more-about check and the offline
     * label follow it.
     */
    override fun onComplete(downloadable: Downloadable) {
        if (downloadable.id != arguments.id) return

        updateDownloadableState()
        setOffline(true)
        updateMoreOption()
        view.showOffline()
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        if (downloadable.id != arguments.id) return

        view.showDownloadError()
    }

    /**
     * A removed download reverses what onComplete did.
     */
    override fun onRemove(downloadable: Downloadable) {
        if (downloadable.id != arguments.id) return

        updateDownloadableState()
        setOffline(false)
        updateMoreOption()
        view.hideOffline()
    }

    fun onDownloadClick() {
        launch(coroutineContext, block = LearningProgramDetailsPresenterOnDownloadClickClosure(this))
    }

    /**
     * Needs a connection. With a downloadable present, the actual start is handed to the network
     * dialog; without one, nothing happens.
     */
    private fun onDownloadNowClick() {
        when {
            interactor.isOnline() -> {
                downloadable?.also {
                    view.showNetworkDialog(
                        LearningProgramDetailsPresenterOnDownloadNowClickInlinedLetLambda1(it, this)
                    )
                }
            }
            else -> view.showNoNetworkToast()
        }
    }

    /**
     * The view refreshes right after the pause request, showing whatever status the interactor
     * reports at that moment.
     */
    private fun pauseDownloading() {
        interactor.pauseDownload(downloadable)
        updateDownloadableState()
    }

    /**
     * Removes the program under the "learning_programs" category, then updates the same state that
     * onRemove would update.
     */
    private fun deleteDownloadable() {
        interactor.removeLearnProgram(arguments.id, "learning_programs", downloadable)
        updateDownloadableState()
        setOffline(false)
        updateMoreOption()
        view.hideOffline()
        view.showDeleteDownloadToast()
        tracker.sendProgramDeleteEvent()
    }

    private fun onGoToStorageCLick() {
        // Opens the system internal storage settings with request code 0.
        val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
        ActivityCompat.startActivityForResult(view.getActivity(), intent, 0, null)
    }

    private fun onGoToDownloadsClick() {
        BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java).startDownloadsScreen()
    }

    private fun openExternalFile(apiFile: ApiFile) {
        runCoroutine(LearningProgramDetailsPresenterOpenExternalFileClosure(this, apiFile))
    }

    /**
     * A downloaded material opens immediately. In-flight download states open through a stability
     * warning. Otherwise a connection is needed, and it is checked again when the warning is
     * confirmed, because the network may drop while the dialog is open.
     */
    internal fun openWebMaterial(status: String?, function: () -> Unit) {
        when (status) {
            "download" -> {
                function()
                return
            }

            "downloading", "error_network", "paused", "need_update", "in_queue", "error_no_space" -> {
                view.showNetworkStabilityWarning(function)
                return
            }
        }

        if (interactor.isOnline()) {
            view.showNetworkStabilityWarning(downloadable?.size ?: 0L) {
                if (interactor.isOnline())
                    function()
                else
                    view.showNoNetworkToast()
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * cancelChildren stops running coroutines but leaves the SupervisorJob active.
     */
    override fun destroy() {
        super.destroy()
        coroutineContext.cancelChildren()
    }


    /**
     * The description screen gets the cached components together with the finished and feedback
     * flags.
     */
    fun showAllDescription() {
        tracker.sendProgramDescriptionClickEvent()
        getRouter().startDescriptionScreen(
                arguments.id, header, programProgressComponent, ratingComponent, isProgramFinished, isFeedbackAvailable
        )
    }

    /**
     * Counts rows, with each section header taking one position, until the first material whose
     * status is NONE or ASSIGNED. Example: a section holding SUCCESS and then ASSIGNED gives
     * header 0, success 1, and returns 2. Materials without a StatusComponent are not counted.
     */
    private fun getFirstNotPassedMaterialPosition(sections: List<ComponentData>): Int {
        var materialCount = 0
        var returnFirstPosition = 0
        var finishPosition = false
        sections.forEach { section ->
            section.get(ListComponent::class.java)?.also { list ->
                materialCount++
                if(!finishPosition) returnFirstPosition++
                list.items.forEach { material ->
                    material.get(StatusComponent::class.java)?.also {
                        if (!(it.statusMaterials.contains(StatusMaterial.NONE) || it.statusMaterials.contains(StatusMaterial.ASSIGNED)) && !finishPosition) {
                            returnFirstPosition++
                        } else {
                            finishPosition = true
                        }
                        materialCount++
                    }
                }
            }
        }

        // When nothing unpassed is found, the two counters are equal and the result is 0, the top
        // of the list.
        return if (materialCount != returnFirstPosition) returnFirstPosition else 0
    }

    fun showRateAppDialog() {
        view.showLikeUsDialog()
        rateAppService.onRateRequestEvent()
    }

    private fun inRating() = header?.get(InRatingComponent::class.java)?.let {
        true
    } ?: false

    private fun isNecessarily() = header?.get(IsNecessarilyComponent::class.java)?.let {
        true
    } ?: false

    private fun isOffline() = header?.get(IsOfflineComponent::class.java)?.let {
        true
    } ?: false

    /**
     * Changes the cached header in place. isOffline and invalidateMoreOption read the result.
     */
    private fun setOffline(isOffline: Boolean) {
        header?.also {
            if(isOffline)
                it.plusAssign(IsOfflineComponent)
            else
                it.minusAssign(IsOfflineComponent)
        }
    }

    private fun hasTags() =
            header?.get(TagListComponent::class.java)?.let {
                true
            }?: false


    /**
     * Uses the first status of the component, or ASSIGNED when the component or its list is
     * missing or empty.
     */
    private inline fun currentMaterialStatus(
            programProgress: ComponentData?
    ) = programProgress?.get(StatusComponent::class.java)
            ?.statusMaterials
            ?.firstOrNull()
            ?: StatusMaterial.ASSIGNED

    /**
     * Searches only one level: the material lists inside each section. The first material with a
     * matching id wins.
     */
    private fun getMaterialComponentById(
            id: Int,
            items: List<ComponentData>
    ): ComponentData? {
        items.flatMap {
            it.get(ListComponent::class.java)?.items ?: emptyList()
        }
                .forEach {
                    if (it.get(IdComponent::class.java)?.id == id) return it
                }

        return null
    }

    /**
     * When feedback is available, a stored last rate below 4 blocks the dialog. The service and a
     * market build must also allow it. Then && binds before ||, so either a SUCCESS status with a
     * changed status or coming from rating is enough. Example: market build, last rate 5, status
     * just became SUCCESS gives true.
     */
    private fun isCanShowRateAppDialog(): Boolean {
        val currentStatus = currentMaterialStatus(programProgressComponent)
        val isFeedbackRateCounted = if  (isFeedbackAvailable &&
                keyStore.getInt(
                        "last_rate_of_program"
                ) < 4) false
            else true

        return if (isFeedbackRateCounted && rateAppService.isCanLaunchReview() && isMarket) {
            currentStatus == StatusMaterial.SUCCESS && oldStatus != newStatus || isFromRating
        } else {
            false
        }
    }

    /**
     * Tablets ignore isRatingShown. They show the bar for FAILURE, or for SUCCESS when a mark can
     * be added. Phones hide it once it has been shown, and otherwise show it only when a mark can
     * be added and the program is finished.
     */
    private fun updateRatingBar() {
        val currentStatus = currentMaterialStatus(programProgressComponent)
        ratingComponent?.also { component ->
            when {
                isTablet -> {
                    if ((component.contains(
                                    AddMarkAvailableComponent
                            ) && currentStatus == StatusMaterial.SUCCESS)
                            || currentStatus == StatusMaterial.FAILURE
                    ) {
                        view.showRatingBar()
                    } else {
                        view.hideRatingBar()
                    }
                }
                isRatingShown -> {
                    view.hideRatingBar()
                }
                component.contains(AddMarkAvailableComponent) && (currentStatus == StatusMaterial.SUCCESS || currentStatus == StatusMaterial.FAILURE) -> {
                    view.showRatingBar()
                }
                else -> {
                    view.hideRatingBar()
                }
            }
        }
    }

    /**
     * Tests stay closed during a video conference. The program id falls back to 0 when the header
     * lacks one.
     */
    fun onMaterialTestStartClick(id: Int, materialName: String?) {
        if (videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
        } else {
            val idHeaderLearnProgram = header?.get(IdComponent::class.java)?.id
            val nameHeaderLearnProgram = header?.get(TitleComponent::class.java)?.title

            tracker.sendTestOpenEvent()
            tracker.sendTestStartEvent(id, materialName, idHeaderLearnProgram, nameHeaderLearnProgram)
            getRouter().startMaterialTestScreen(id, idHeaderLearnProgram ?: 0)
        }
    }

    fun onMaterialTestDetailsClick(id: Int, isShowBest: Boolean) {
        if (videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
        } else {
            getRouter().startMaterialTestAnswersGridScreen(id, arguments.id, isShowBest)
        }
    }

    fun onReviewsClick() {
        if (interactor.isOnline()) {
            getRouter().startAssessmentsAndReviewsScreen(arguments.id, isProgramFinished, isFeedbackAvailable)
        } else{
            view.showNoInternetWarning()
        }
    }

    /**
     * Waits 500 ms after the rating change before opening the edit screen. The flags make
     * setResultArguments show a toast and keep the bar hidden.
     */
    fun onRatingChanged(rating: Float) {
        launch(Dispatchers.Main) {
            delay(500)
            getRouter().startEditRatingScreen(rating, arguments.id, false)
            isRatingShown = true
            isFromRating = true
            view.hideRatingBar()
        }
    }

    /**
     * Opens the edit screen with rating 1 in change mode, and needs a connection.
     */
    fun onChangeReviewClick() {
        if (interactor.isOnline()) {
            getRouter().startEditRatingScreen(1f, arguments.id, true)
            isFromRating = true
        } else{
            view.showNoInternetWarning()
        }
    }

    /**
     * Any result, whatever its data, schedules a download for the next showed.
     */
    override fun onResult(data: Any) {
        needDownload = true
    }

    /**
     * Checks the connection first, then free space for the program size, and only then starts the
     * download and refreshes the view.
     */
    internal fun continueDownload() {
        downloadable?.also { downloadable ->
            if (interactor.isOnline().not()) {
                view.showNoNetworkToast()
                return
            }

            if (interactor.hasFreeSpace(downloadable.size).not()) {
                view.showNoFreeSpaceDialog()
                return
            }

            tracker.sendProgramDownloadEvent()
            interactor.downloadLearningProgram(this.downloadable);
            updateDownloadableState();
        }
    }

    /**
     * The header is toggled and the view updated right away, then a coroutine is launched with the
     * new favourite value.
     */
    fun onFavoriteClick() {
        header?.also {
            it.toggle(IsFavoriteComponent)

            val isFavorite = it.contains(IsFavoriteComponent)
            if(isFavorite) {
                view.showFavoriteAddedMessage()
                view.setIsFavoriteActive()
                tracker.sendLearningProgramAddToFavoriteAction()
            }
            else {
                view.showFavoriteRemovedMessage()
                view.setIsFavoriteInactive()
            }

            launch(coroutineContext, block = LearningProgramDetailsPresenterOnFavoriteClickInlinedLetLambda1(isFavorite, this))
        }
    }

    fun onNegativeRateAppClick() {
        tracker.sendLikeAppNoBtnAction()
        view.hideLikeUsDialog()

        // && binds before ||, so Intercom counts only when both its app id and key are set.
        // Example: only a mail address configured still shows the negative dialog.
        if(!config.configuration.support?.phone.isNullOrEmpty()
                || !config.configuration.support?.mail.isNullOrEmpty()
                || !config.configuration.support?.telegram.isNullOrEmpty()
                || !config.configuration.support?.intercomAppId.isNullOrEmpty()
                && !config.configuration.support?.intercomKey.isNullOrEmpty()
        )
            view.showLikeUsNegativeDialog();
    }

    fun onPositiveRateAppClick() {
        tracker.sendLikeAppYesBtnAction()
        view.hideLikeUsDialog()
        // The review flow needs the current activity from the view.
        rateAppService.requestReviewFlow(view.getActivity())
    }

    fun onNegativeNotLikeAppClick() {
        tracker.sendNotLikeAppLaterBtnAction()
        view.hideLikeUsDialog()
    }

    fun onPositiveNotLikeAppClick() {
        tracker.sendNotLikeAppToldBtnAction()
        view.hideLikeUsDialog()
        getRouter().startSupportScreen()
    }

    /**
     * Builds the in-app deep link from the module id, program id, material id and type, then
     * converts it to a web URL with the lazily built formatter.
     */
    internal fun getWebLinkToMaterial(programId: Int, materialId: Int, materialType: String?): String {
        return webUrlFormatter.format(
            LearningProgramFormatter().format(
                LearningProgramFormatterArguments(
                    moduleId = getModuleConfiguration().id,
                    learningProgramId = programId,
                    materialId = materialId,
                    materialType = materialType,
                )
            )
        )
    }
}
