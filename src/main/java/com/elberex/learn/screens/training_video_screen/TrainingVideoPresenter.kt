/*
 * Plays a training video through the base ExoPlayer presenter and pauses it at timed interactions.
 * Each interaction is a ComponentData entry in interactions, and its TimestampComponent sets when
 * it fires. onProgressChanged finds an interaction by its second, pauses and shows a popup.
 * onStartInteraction then routes to a test or video screen, and a not-completed result rewinds to
 * the previous interaction. onSeekTo keeps the user inside the range already watched and stops
 * them at the next unseen interaction. Shared state (lastInteraction, userDurationMs,
 * resumeOnShowed, triedFallbackQualities) links these callbacks across pause, navigation and
 * reload.
 */
package com.elberex.learn.screens.training_video_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.services.LearnAnalyticService

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext
import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrainingVideoPresenter @Inject constructor(
    internal val analyticService: LearnAnalyticService
) : ExoPlayerVideoPresenter<
        TrainingVideoPresenter,
        LearnAndroidRouter,
        TrainingVideoAndroidView,
        TrainingVideoInteractor,
        TrainingVideoScreenArguments>(), CoroutineScope {

    /**
     * onInteractionNotCompleted and the timeMsList markers both depend on this list order.
     */
    internal var interactions: List<ComponentData> = listOf()
    internal var sectionId = -1
    /**
     * Rebuilt in onVideoPrepared from the interactions that have a timestamp; onSeekTo takes the
     * first entry in list order that is later than currentTimeMs.
     */
    private var timeMsList: List<Long> = listOf()
    /**
     * Keeps the same interaction from firing again on each progress tick within its matching
     * second.
     */
    private var lastInteraction: ComponentData? = null
    /**
     * Set when leaving for an interaction screen, so that showed() restarts playback on return.
     */
    private var resumeOnShowed = false
    internal var videoDurationMs = 0L
    /**
     * The furthest position reached while playing; without userCanSkip, seeks must stay below it.
     */
    internal var userDurationMs = 0L
    /**
     * Updated on every progress tick, even while paused, so onSeekTo compares against the real
     * position.
     */
    private var currentTimeMs = 0L
    internal var userCanSkip = false
    private var nextInteractionMs = 0L
    /**
     * Cleared in onDataLoaded, so each load may try each downloaded fallback once more.
     */
    private val triedFallbackQualities = mutableSetOf<Quality>()

    /**
     * The getter returns Main plus a new SupervisorJob on every read, so each launch gets its own
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        interactor.startSession()
    }

    override fun showed() {
        super.showed()
        if (resumeOnShowed) {
            // Restores the quality the user chose before playing again after an interaction
            // screen.
            qualityController.setQuality(qualityController.userQuality)
            playQuality(qualityController.currentQuality)
            resumeOnShowed = false
        }
    }

    override fun hided() {
        super.hided()
        launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                val videoId = arguments.materialId
                // A position within LAST_WATCH_OFFSET of the end saves as 0. For example, with
                // duration 60000 and position 56000 the difference is 4000, so 0 is stored.
                val time = if (videoDurationMs - timeMs > LAST_WATCH_OFFSET) timeMs else 0L
                interactor.setLastWatchMoment(videoId, time)
            }
        }
    }

    override fun reloadData() {
        // The closure does the reload work and can call superReloadData to reach the base
        // implementation.
        launch(coroutineContext, block = TrainingVideoPresenterReloadDataClosure(this))
    }

    // Lets the reload closure run the base implementation
    internal fun superReloadData() {
        super.reloadData()
    }

    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun onVideoPrepared() {
        super.onVideoPrepared()
        // Interactions without a TimestampComponent get no marker.
        timeMsList = interactions.mapNotNull { componentData ->
            val timestampComponent =
                componentData.data[TimestampComponent::class.java] as? TimestampComponent
            timestampComponent?.timeMs
        }
        view.setMarkers(timeMsList)
    }

    override fun onDataLoaded() {
        view.showScreenshotButton()
        // The first video ever watched starts in the downloaded quality and clears the first-video
        // flag; later videos keep the current quality.
        val quality = if (interactor.isFirstVideo()) {
            interactor.setFirstVideoWatched()
            qualityController.downloadedQuality
        } else {
            qualityController.currentQuality
        }
        qualityController.setQuality(quality)
        triedFallbackQualities.clear()
        super.onDataLoaded()
    }

    override fun onDataInvalid() {
        super.onDataInvalid()
        view.hideScreenshotButton()
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        launch(coroutineContext, block = TrainingVideoPresenterOnVideoEndClosure(this))
    }

    override fun onProgressChanged(timeMs: Long) {
        this.currentTimeMs = timeMs
        // While paused only currentTimeMs moves, so userDurationMs and the interaction triggers
        // stay put.
        if (!isPlaying) {
            return
        }
        super.onProgressChanged(timeMs)
        userDurationMs = max(userDurationMs, timeMs)
        for (interactionData in interactions) {
            val timestampComponent =
                interactionData.data[TimestampComponent::class.java] as? TimestampComponent
            val interactionTimeMs = timestampComponent?.timeMs ?: 0L
            // Matching is by whole seconds. Progress 12400 and an interaction at 12000 both give
            // 12, so it fires. An interaction without a timestamp counts as 0. The break allows at
            // most one interaction per tick.
            if (timeMs / 1000 == interactionTimeMs / 1000 && lastInteraction != interactionData) {
                lastInteraction = interactionData
                onInteraction(interactionData)
                break
            }
        }
    }

    override fun onAlertDialogNetworkGone() {
        back()
    }

    override fun onPlayError(exception: Exception) {
        when {
            // On a play error, fall back to a downloaded copy, SD preferred over HD, each tried
            // once, before the default error handling.
            qualityController.isDownloaded(Quality.SD) && triedFallbackQualities.add(Quality.SD) ->
                playQuality(Quality.SD)
            qualityController.isDownloaded(Quality.HD) && triedFallbackQualities.add(Quality.HD) ->
                playQuality(Quality.HD)
            else -> super.onPlayError(exception)
        }
    }

    fun onStartInteraction(interactionId: Int, type: String?) {
        view?.hideBottomSheet()
        // Only the else branch clears this again, because that branch resumes at once without
        // leaving the screen.
        resumeOnShowed = true

        // Обработка интеракшна может прийти в результате процесса и тогда интеракшн нужно продолжить
        // В случаем завершения - остаться на том же месте
        val interactionFinishCallback: (Boolean) -> Unit = fin@{ isCompletedInteractive ->
            if (!isCompletedInteractive) {
                // Rewinds so the user has to reach this interaction again.
                onInteractionNotCompleted(interactionId = interactionId)
            }
        }

        when (type) {
            "select_image",
            "mcq" -> {
                analyticService.sendStartTestInsertEvent()
                router.startTestMcqScreen(interactionId, interactionFinishCallback)
            }
            "dnd" -> {
                analyticService.sendStartTestInsertEvent()
                router.startTestDndScreen(interactionId, interactionFinishCallback)
            }
            "video" -> {
                analyticService.sendStartVideoInsertEvent()
                router.startInteractionVideo(interactionId, interactionFinishCallback)
            }
            else -> {
                view.play()
                resumeOnShowed = false
            }
        }
        // The analytics event is sent after routing and does not delay the screen change.
        launch(Dispatchers.IO) {
            val insertTitle = interactor.getInteractionTitle(interactionId)
            val materialId = arguments.materialId
            val materialTitle = view.getTitle()

            analyticService.sendVideoInteractionStartEvent(
                contentId = interactionId,
                contentName = insertTitle,
                parentId = materialId,
                parentName = materialTitle
            )
        }
    }

    fun onBackPressed() {
        launch(coroutineContext, block = TrainingVideoPresenterOnBackPressedClosure(this))
    }

    override fun onSeekTo(
        timeMs: Long,
        direction: ScreenArea,
        isSeekByOneTap: Boolean,
        playWhenReady: Boolean
    ) {
        // Example: currentTimeMs 10000, timeMsList [15000, 30000], a seek to 20000 that is
        // allowed. The next interaction is 15000. Unless lastInteraction is already at 15000, the
        // seek lands at 14950, so playback runs into the interaction.
        if (canUserSeekToPosition(timeMs)) {
            val nextInteractionTime: Long =
                timeMsList.firstOrNull { nextInteracionTimeMs -> nextInteracionTimeMs > currentTimeMs }
                    ?: return super.onSeekTo(
                        timeMs = timeMs,
                        direction = direction,
                        isSeekByOneTap = isSeekByOneTap,
                        playWhenReady = playWhenReady
                    )
            if (timeMs > nextInteractionTime) {
                val lastInteractionTimeMs = if (lastInteraction != null) {
                    val lastInteractionComponent =
                        (lastInteraction!!.data[TimestampComponent::class.java]) as? TimestampComponent
                    lastInteractionComponent?.timeMs
                } else {
                    null
                }
                if (lastInteractionTimeMs != nextInteractionTime) {

                    // Landing 50 ms early lets the next progress ticks reach the interaction's
                    // second, so it triggers.
                    view?.applySeekTo(nextInteractionTime - 50)
                    view.hideControlsWithoutAnim()
                    return
                }
            }
            super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)
        } else {
            // A one-tap seek shows the warning for 300 ms; otherwise the warning is only shown
            // here and is hidden elsewhere.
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

    fun onShowMenuClick() {
        launch(block = TrainingVideoPresenterOnShowMenuClickClosure(this))
    }

    fun saveScreenshot(screenshot: Any) {
        interactor.saveScreenshot(screenshot)
        view.showSavedScreenshotToast()
    }

    private fun canUserSeekToPosition(timeMs: Long): Boolean {
        // userCanSkip overrides everything. Otherwise the target must be below userDurationMs and
        // before nextInteractionMs when that is positive. For example, with userDurationMs 40000,
        // a target of 39000 passes and 41000 fails.
        return userCanSkip || timeMs < userDurationMs && !(nextInteractionMs > 0L && nextInteractionMs <= timeMs)
    }

    private fun onInteraction(interactionData: ComponentData) {
        view?.hideBottomSheet()
        // The pause happens first, so an interaction without an IdComponent stays paused with no
        // popup.
        view.pause()
        val interactionTitle =
            (interactionData.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        val interactionObject =
            interactionData.data[IdComponent::class.java] as? IdComponent? ?: return
        val interactionId = interactionObject.id
        val interactionType =
            (interactionData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
        val interactionStats =
            interactionData.data[HasStatisticComponent::class.java] as? HasStatisticComponent?
        val interactionPoints = if (interactionStats == null) {
            interactionData += HasStatisticComponent
            (interactionData.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
        } else 0

        // Other types show no popup, and the video stays paused.
        when (interactionType) {
            "select_image",
            "dnd",
            "mcq" -> {
                view.showThinkPopup(
                    interactionId = interactionId,
                    type = interactionType,
                    scores = interactionPoints
                )
            }
            "video" -> {
                view.showVideoPopup(
                    interactionTitle = interactionTitle,
                    interactionId = interactionId
                )
            }
        }
    }

    private fun onInteractionNotCompleted(interactionId: Int) {
        // The index is -1 when no id matches, and 0 for the first interaction. In both cases
        // getOrNull gives null and the position resets to 0.
        val currentInteractionIndex = interactions.indexOfFirst {
            (it.data[IdComponent::class.java] as? IdComponent)?.id == interactionId
        }
        val previousInteraction = interactions.getOrNull(index = currentInteractionIndex - 1)
        val newTimeMs = if (previousInteraction != null) {
            (previousInteraction.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
                ?: 0L
        } else {
            0L
        }
        // Marking the previous interaction as last stops it from firing again at its own second
        // after the rewind. Example: interactions at 10000 and 25000, and the second is not
        // completed. The player seeks to 10000 and the 25000 interaction fires again later.
        lastInteraction = previousInteraction
        timeMs = newTimeMs
        view.applySeekTo(timeMs)
    }

    companion object {
        /**
         * Milliseconds from the end within which hided saves the watch moment as 0.
         */
        const val LAST_WATCH_OFFSET = 5000L
    }
}
