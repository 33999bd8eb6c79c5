/*
 * Fetches a material, its program's name and the last watch moment on the IO dispatcher, then
 * applies the material's components to the presenter and its view. Each component is looked up by
 * its class in the material's data map. A component that is absent leaves the matching presenter
 * fields unchanged. The start position is computed only after the progress component has been
 * applied. The base reload runs last, once all presenter state is set.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.video_quality.Quality
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min

/**
 * Loads the material, program name and last watch moment, then applies them to the presenter.
 */
internal class ProgramVideoPresenterReloadDataClosure(
    private val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val material = withContext(Dispatchers.IO) {
            presenter.interactor.getMaterial(presenter.arguments.materialId)
        }
        // The three fetches run one after another, because each withContext suspends until its
        // block returns.
        val programName = withContext(context = Dispatchers.IO) {
            presenter.interactor.getProgramName(presenter.arguments.programId)
        }
        val lastWatchMs = withContext(Dispatchers.IO) {
            presenter.interactor.getLastWatchMoment(presenter.arguments.materialId)
        }.toLong()
        // If the list component or its items are null, interactions keep their earlier value, and
        // the menu check below acts on that value.
        material.data.getComponentFromData<ListComponent>()?.let { list ->
            list.items?.sortedWith(ProgramVideoPresenterReloadDataSpecialInlinedSortedByClosure1x1<ComponentData>())?.let {
                presenter.interactions = it
            }
        }
        // A quality missing from qualityUrl maps to null rather than being left out of the map.
        material.data.getComponentFromData<VideoComponent>()
            ?.let { video ->
                presenter.setContent(
                    mapOf(
                        Quality.SD to video.qualityUrl["sd"],
                        Quality.HD to video.qualityUrl["hd"]
                    )
                )
            }
        material.data.getComponentFromData<TitleComponent>()
            ?.let { title ->
                presenter.view.setToolbarTitle(title.title)
            }
        // Without a progress component, both durations keep whatever values the presenter already
        // had.
        material.data.getComponentFromData<ProgressComponent>()
            ?.let { progress ->
                presenter.userDurationMs = progress.count.toLong()
                presenter.videoDurationMs = progress.max.toLong()
            }
        if (presenter.interactions.isNotEmpty()) {
            presenter.view.showMenuInteractions()
        } else {
            presenter.view.hideMenuInteractions()
        }
        presenter.analyticsService.sendVideoStartLearnEvent(
            presenter.arguments.materialId,
            material.data.getComponentFromData<TitleComponent>()?.title,
            presenter.arguments.programId,
            programName
        )
        // Caps the resume point at the user's progress: a last watch of 90000 ms with a count of
        // 60000 gives 60000.
        presenter.timeMs = (
            min(
                lastWatchMs,
                presenter.userDurationMs
            )
        )

        // Runs the base class's reloadData, not the presenter's own override
        presenter.superReloadData()
    }
}

/**
 * Yields null when the class key is absent or its value is not a T.
 */
private inline fun <reified T : Any> HashMap<Class<*>, Any>.getComponentFromData(): T? = this[T::class.java] as? T
