package com.elberex.learningprograms.screens.interactions.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramMaterialInteractionVideoPresenter : ExoPlayerVideoPresenter<
        ProgramMaterialInteractionVideoPresenter,
        LearningProgramsRouter,
        ProgramMaterialInteractionVideoAndroidView,
        ProgramMaterialInteractionVideoInteractor,
        ProgramMaterialInteractionVideoScreenArguments>(), CoroutineScope {

    private val job = SupervisorJob()

    /**
     * One SupervisorJob for the presenter: destroy cancels the load and the seek overlays still
     * running. The statistic of the video's end is launched outside it (see onVideoEnd).
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var duration = 0L
    private val trackerAnalyitcService = BaseApp.getApplication().assembly
        .getInstance(LearningProgramsAnalyitcService::class.java)

    override fun reloadData() {
        launch {
            val componentData = withContext(Dispatchers.IO) {
                interactor.getMaterial(arguments.materialId, arguments.interactionId)
            }
            val titleData = componentData.data[TitleComponent::class.java]
            if (titleData is TitleComponent) view.setToolbarTitle(titleData.title)

            val progressComponent = componentData.data[ProgressComponent::class.java]
            if (progressComponent is ProgressComponent) {
                // Stays at its earlier value, 0 at first, when the material has no
                // ProgressComponent; this is the duration reported to updateStatistic.
                duration = progressComponent.max.toLong()
            }

            val data = componentData.data[VideoComponent::class.java]
            if (data is VideoComponent) {
                // A missing "sd" or "hd" key leaves a null URL for that quality.
                setContent(
                    mapOf(
                        Quality.SD to data.qualityUrl["sd"],
                        Quality.HD to data.qualityUrl["hd"]
                    )
                )
            }
            // Sent on every reload, with null titles when those components are absent.
            trackerAnalyitcService.sendVideoStartLearnInteractionEvent(
                arguments.interactionId,
                (componentData.data[TitleComponent::class.java] as? TitleComponent)?.title,
                arguments.materialId,
                (componentData.data[CategoryTitleComponent::class.java] as? CategoryTitleComponent)?.title
            )
            // Called last, inside the coroutine, so the base presenter continues only after the
            // content URLs are set.
            super.reloadData()
        }
    }

    /**
     * Loading happens in reloadData, so this only signals success to the base class.
     */
    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        // Not under the presenter's job, so the statistic of a video watched to its end is written
        // even when the screen is left at once.
        launch(Job()) {
            // Statistic failures are only logged; the finally block still hides the progress and
            // shows the end dialog, unless the screen was destroyed meanwhile.
            try {
                view.fadeInProgress()
                withContext(Dispatchers.IO) {
                    // Runs on IO because the interactor call may block; duration comes from
                    // ProgressComponent.max.
                    interactor.updateStatistic(arguments.materialId, arguments.interactionId, duration)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                if (job.isActive) {
                    view.fadeOutProgress()
                    view.showVideoEndDialog()
                }
            }
        }
    }

    /**
     * Leaves the player screen after the video-end dialog.
     */
    fun onDialogContinueClick() {
        back()
    }

    override fun destroy() {
        super.destroy()
        job.cancel()
    }
}
