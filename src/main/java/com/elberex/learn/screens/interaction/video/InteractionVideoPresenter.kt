/*
 * Loads an interaction's material off the main thread, shows its title and gives its SD and HD
 * links to the inherited ExoPlayer presenter. It then records a viewing statistic when the video
 * ends or the screen is hidden. The material is stored before super.reloadData runs, so the player
 * and updateStatistic see a finished load. Work runs on the main dispatcher under one supervisor
 * job.
 */
package com.elberex.learn.screens.interaction.video

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.learn.LearnAndroidRouter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InteractionVideoPresenter :
    ExoPlayerVideoPresenter<
            InteractionVideoPresenter,
            LearnAndroidRouter,
            InteractionVideoAndroidView,
            InteractionVideoInteractor,
            InteractionVideoScreenArguments>(),
    CoroutineScope {
    private val job = SupervisorJob()

    /**
     * One SupervisorJob for the presenter: destroy cancels the load and the seek overlays still
     * running. The statistic is launched outside it (see updateStatistic).
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var interaction: ComponentData? = null
    private var durationMs: Long = 0

    override fun reloadData() {
        // Runs on Dispatchers.Main, so the view calls below stay on the main thread; if
        // getMaterial throws, super.reloadData is never reached.
        launch {
            val material = withContext(Dispatchers.IO) {
                interactor.getMaterial(arguments.interactionId)
            }

            (material.data[TitleComponent::class.java] as? TitleComponent)?.let { title ->
                view.setToolbarTitle(title.title)
            }

            (material.data[ProgressComponent::class.java] as? ProgressComponent)?.let { progress ->
                durationMs = progress.max.toLong()
            }

            (material.data[VideoComponent::class.java] as? VideoComponent)?.let { videoComponent ->
                setContent(
                    mapOf(
                        Quality.SD to videoComponent.qualityUrl["sd"],
                        Quality.HD to videoComponent.qualityUrl["hd"]
                    )
                )
            }
            // Stored last, so updateStatistic does nothing until a load has succeeded.
            interaction = material

            super.reloadData()
        }
    }

    /**
     * Reports success at once with no fetch of its own.
     */
    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        // The dialog is shown in finally, so it appears even if this block throws; IO failures
        // inside the launched statistic are not caught here.
        try {
            view.fadeInProgress()
            updateStatistic()
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            view.fadeOutProgress()
            view.showVideoEndDialog()
        }
    }

    /**
     * Called from both onVideoEnd and hided, and each call launches its own send.
     */
    private fun updateStatistic() {
        interaction?.let {
            // Not under the presenter's job: hided sends it as the screen is left, just before
            // destroy, and the viewed video and the caller's callback must still be recorded.
            launch(Job()) {
                val parentIdComponent = it.data[ParentIdComponent::class.java] as? ParentIdComponent
                // Falls back to 0 when the material has no ParentIdComponent.
                val materialId = parentIdComponent?.id ?: 0

                withContext(Dispatchers.IO) {
                    interactor.updateStatistic(arguments.interactionId, materialId)
                }

                // Reports true only after the statistic call returns; a thrown call skips it.
                arguments.function.invoke(true)
            }
        }
    }

    override fun hided() {
        super.hided()

        try {
            updateStatistic()
        } catch (e: Throwable) {
            e.printStackTrace()
            view.fadeOutProgress()
        }
    }

    fun onDialogContinueClick() {
        back()
    }

    override fun destroy() {
        super.destroy()
        // Cancels a load that is still running.
        job.cancel()
    }
}
