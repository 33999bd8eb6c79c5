/*
 * Plays a learning-program video on top of a generic ExoPlayer presenter, pausing for timed
 * interactions and limiting seeking on required content. Interactions arrive ordered by time. When
 * the video is prepared, their timestamps become seek-bar markers. Each playback tick pushes the
 * furthest-watched point forward and fires the interaction that falls in the current second. The
 * router then opens that interaction's screen, and a callback either seeks to the interaction's
 * time or rewinds to the one before it. Long-running steps are launched as closure objects on the
 * main dispatcher, and failed playback falls back to downloaded qualities.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.math.max

class ProgramVideoPresenter :
    ExoPlayerVideoPresenter<ProgramVideoPresenter, LearningProgramsRouter, ProgramVideoAndroidView, ProgramVideoInteractor, ProgramVideoScreenArguments>(),
    CoroutineScope {
    /**
     * Looked up by class from the application assembly when the presenter is constructed.
     */
    internal val analyticsService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Maximum time that we can skip to play video played with user, in milliseconds.
     */
    internal var userDurationMs = 0L

    /**
     * Duration of the video, in milliseconds.
     */
    internal var videoDurationMs = 0L

    /**
     * Interactions ordered by timeMs ASC.
     */
    internal var interactions = listOf<ComponentData>()

    /**
     * Built in onVideoPrepared from interactions that carry a timestamp, keeping list order;
     * entries without one are dropped, so indices need not match interactions.
     */
    private var timeMsList = listOf<Long>()

    /**
     * Blocks an interaction from firing again on later ticks within the same second; it is cleared
     * for unknown types and reset to the previous interaction when one is left unfinished.
     */
    private var lastInteraction: ComponentData? = null

    /**
     * Set while an interaction screen is open so that showed() restarts playback when the user
     * returns.
     */
    internal var resumeOnShowed: Boolean = false

    private var currentTimeMs = 0L
    /**
     * Read only by canUserSeekToPosition: when positive, targets at or beyond it count as
     * unviewed.
     */
    private var nextInteractionMs = 0L
    private var hasRequiredInteraction = false

    private var throttleJob: Job? = null

    /**
     * Records which downloaded quality onPlayError already switched to, so each fallback is tried
     * at most once.
     */
    private var fallbackQuality: Quality? = null

    /**
     * Internal bridges let the closure classes, such as the hide closure, reach the protected
     * interactor, view, isPlaying and base reloadData.
     */
    internal val presenterInteractor get() = interactor

    internal val presenterView get() = view

    internal fun setPresenterPlaying(playing: Boolean) {
        isPlaying = playing
    }

    internal fun superReloadData() {
        super.reloadData()
    }

    override fun viewCreated() {
        super.viewCreated()
        interactor.startSession()

        analyticsService.sendVideoOpenEvent()
    }

    override fun showed() {
        super.showed()
        if (resumeOnShowed) {
            // Returning from an interaction restores the user's chosen quality before playback
            // restarts.
            qualityController.setQuality(qualityController.userQuality)
            playQuality(qualityController.currentQuality)

            resumeOnShowed = false
        }
    }

    override fun hided() {
        super.hided()

        // Progress is saved in a coroutine; the hide closure stores the resume moment and watched
        // duration.
        launch(coroutineContext, block = ProgramVideoPresenterHidedClosure(this))
    }

    override fun onQualityClick() {
        super.onQualityClick()
        analyticsService.sendVideoQualityClickEvent()
    }

    override fun reloadData() {
        launch(coroutineContext, block = ProgramVideoPresenterReloadDataClosure(this))
    }

    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun onVideoPrepared() {
        super.onVideoPrepared()

        // Interactions without a TimestampComponent get no marker.
        timeMsList = interactions.mapNotNull {
            (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
        }

        // A single required interaction is enough to make onSeekTo restrict seeking even when the
        // material itself is not required.
        hasRequiredInteraction = interactions.any {
            it.data[IsRequiredComponent::class.java] is IsRequiredComponent
        }

        view.setMarkers(timeMsList)
    }

    override fun onDataLoaded() {
        view.showScreenshootButton()

        // The first video ever watched is marked as seen and switched to the already downloaded
        // quality; otherwise the current quality is kept.
        val qualityToDownload = when {
            interactor.isFirstVideo() -> {
                interactor.setFirstVideoWatched()
                qualityController.downloadedQuality
            }
            else -> {
                qualityController.currentQuality
            }
        }

        qualityController.setQuality(qualityToDownload)

        super.onDataLoaded()
    }

    override fun onDataInvalid() {
        super.onDataInvalid()

        view.hideScreenshootButton()
    }

    override fun onVideoEnd() {
        super.onVideoEnd()

        launch(coroutineContext, block = ProgramVideoPresenterOnVideoEndClosure(this))
    }

    override fun onProgressChanged(timeMs: Long) {
        // The position is recorded even while paused, so onSeekTo compares against the real
        // position.
        currentTimeMs = timeMs
        if (!isPlaying) return

        super.onProgressChanged(timeMs)

        userDurationMs = max(userDurationMs, timeMs)

        interactions.forEach {
            val timeMsInteraction = (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs ?: 0L
            // Matching is done per whole second: at 12 340 ms and at 12 999 ms, 12 340/1000 and 12
            // 999/1000 both equal 12, so an interaction at 12 000 fires anywhere in that second.
            // An interaction without a timestamp counts as 0.
            if (timeMs / 1000 == timeMsInteraction / 1000) {
                if (lastInteraction == it) return@forEach
                else lastInteraction = it

                onInteraction(it)
                // A non-local return stops at the first match, so at most one interaction fires
                // per tick.
                return
            }
        }
    }

    override fun onAlertDialogNetworkGone() {
        back()
    }

    override fun onPlayError(exception: Exception) {
        when {
            // The first error switches to SD if SD is downloaded. A later error switches to HD if
            // HD has not been tried yet. Otherwise the base class handles the error. If SD is
            // missing, the first error goes straight to HD.
            fallbackQuality == null && qualityController.isDownloaded(Quality.SD) -> {
                fallbackQuality = Quality.SD
                playQuality(Quality.SD)
            }
            fallbackQuality != Quality.HD && qualityController.isDownloaded(Quality.HD) -> {
                fallbackQuality = Quality.HD
                playQuality(Quality.HD)
            }
            else -> super.onPlayError(exception)
        }
    }

    /**
     * Called when show menu button clicked.
     */
    fun onShowMenuClick() {
        // Repeated taps are dropped while an earlier throttled job is still running.
        throttleFirst(destinationFunction = ProgramVideoPresenterOnShowMenuClickClosure(this))
    }

    /**
     * Called when video screenhoot taked.
     */
    fun saveScreenshot(screenshot: Any?) {
        interactor.saveScreenshot(screenshot)
        view.showSavedScreenshotToast()
    }

    /**
     * Starts the interaction with the given id and type.
     */
    fun onStartInteraction(interactionId: Int, type: String?) {
        view.hideBottomSheet()

        resumeOnShowed = true

        // On completion, playback seeks to the interaction's own timestamp. If the interaction was
        // left unfinished, playback rewinds to the interaction before it.
        val listener: (Boolean) -> Unit = { completed ->
            if (completed) {
                val ts = interactions.find { (it.data[IdComponent::class.java] as? IdComponent)?.id == interactionId }
                    ?.data
                    ?.let { it[TimestampComponent::class.java] as? TimestampComponent }?.timeMs
                if (ts != null) view?.applySeekTo(ts)
            } else onInteractionNotCompleted(interactionId)
        }

        // Video interactions are routed without the listener. Unknown types resume playback at
        // once and clear lastInteraction so the same interaction can fire again.
        when (type) {
            "video" -> router.startMaterialInteractionVideo(
                arguments.materialId,
                interactionId
            )
            "mcq",
            "select_image" -> router.startMaterialInteractionMcq(
                arguments.materialId,
                interactionId,
                false,
                listener
            )
            "dnd" -> router.startMaterialInteractionDnd(
                arguments.materialId,
                interactionId,
                onComplete = listener
            )
            else -> {
                view.play()
                resumeOnShowed = false

                lastInteraction = null
            }
        }
    }

    fun onBackPressed() {
        launch(coroutineContext, block = ProgramVideoPresenterOnBackPressedClosure(this))
    }

    override fun onSeekTo(timeMs: Long, direction: ScreenArea, isSeekByOneTap: Boolean, playWhenReady: Boolean) {
        // Skipping is unrestricted when the user may skip, or when neither the material nor any
        // interaction is required.
        if (interactor.userAllowSkip()) return super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)

        if (!interactor.isRequiredMaterial(arguments.programId, arguments.materialId) && !hasRequiredInteraction) {
            return super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)
        }

        if (canUserSeekToPosition(timeMs)) {
            // The first marker strictly after the current position; this relies on timeMsList
            // being ascending. If there is no later marker, the seek is allowed.
            val minTimeMs = timeMsList.firstOrNull {
                currentTimeMs < it
            } ?: return super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)

            // Example: position 10 000, markers [15 000], furthest 12 000, target 20 000, on a
            // non-required material with a required interaction. The target passes the marker and
            // is at or beyond the furthest point, so playback lands at 14 950, just before the
            // marker, and playing on reaches the marker.
            if (timeMs > minTimeMs
                && (lastInteraction?.data?.get(TimestampComponent::class.java) as? TimestampComponent)?.timeMs != minTimeMs
                && timeMs >= userDurationMs
            ) {
                view?.applySeekTo(minTimeMs - 50)
                view.hideControlsWithoutAnim()
            } else {
                super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)
            }
        } else {
            // A one-tap seek flashes the refusal for 300 ms, while other seeks leave it shown.
            if (isSeekByOneTap) {
                launch {
                    view.showSeekCanNot()
                    delay(300)
                    view.hideSeekCanNot()
                }
            } else {
                view.showSeekCanNot()
            }
        }
    }

    private fun canUserSeekToPosition(timeMs: Long): Boolean {
        // A target counts as viewed only if it lies before the furthest-watched point and not at
        // or after nextInteractionMs.
        val nextInteraction = nextInteractionMs > 0 && nextInteractionMs <= timeMs
        val viewed = timeMs < userDurationMs && !nextInteraction

        return interactor.userAllowSkip() ||
                !interactor.isRequiredMaterial(arguments.programId, arguments.materialId) ||
                viewed
    }

    private fun onInteraction(interaction: ComponentData) {
        view.pause()
        view.hideBottomSheet()

        val title = (interaction.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        // Without an id the function returns with playback already paused and no popup.
        val id = (interaction.data[IdComponent::class.java] as? IdComponent)?.id ?: return

        val type = (interaction.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type

        var points = 0
        // Points are shown only the first time: the HasStatisticComponent added here makes later
        // firings show 0.
        if (interaction.data[HasStatisticComponent::class.java] as? HasStatisticComponent == null) {
            interaction += HasStatisticComponent
            points = (interaction.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
        }

        when (type) {
            "video" -> view.showVideoPopup(title, id)
            "mcq",
            "select_image",
            "dnd" -> view.showThinkPopup(id, type, points)
        }
    }

    private fun onInteractionNotCompleted(id: Int) {
        // If the id is first in the list or not found, getOrNull gets -1 or -2 and returns null,
        // so playback seeks to 0 and lastInteraction is cleared.
        val index = interactions.indexOfFirst {
            val interactionId = (it.data[IdComponent::class.java] as? IdComponent)?.id ?: return@indexOfFirst false
            interactionId == id
        }

        val lastInteraction = interactions.getOrNull(index - 1)
        val ts = (lastInteraction?.data?.get(TimestampComponent::class.java) as? TimestampComponent)?.timeMs ?: 0L

        // Marking the previous interaction as last keeps it from re-firing as playback passes its
        // second, so the unfinished one is reached again.
        this.lastInteraction = lastInteraction
        timeMs = ts
        view.applySeekTo(timeMs)
    }

    private fun throttleFirst(skipMs: Long = 1500L, destinationFunction: () -> Unit) {
        val throttleJob = this.throttleJob
        if (throttleJob == null || throttleJob.isCompleted) {
            this.throttleJob = launch(
                coroutineContext,
                block = ProgramVideoPresenterThrottleFirstClosure(destinationFunction, skipMs)
            )
        }
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {
        super.onPlayStateChanged(isPlaying)
        if (isVisible) analyticsService.sendVideoPlayClickEvent()
    }

    /**
     * Each read creates a fresh Job, so every launch gets its own parent on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    companion object {
        // If this much time or less remains at hide, the saved resume moment is 0.
        const val LAST_WATCH_OFFSET = 5000L
    }
}
