/*
 * Loads a training video material into the presenter, then hands control to the base reload. As a
 * suspend function taking a CoroutineScope, it fetches the material and last watch moment on the
 * IO dispatcher. It then updates presenter fields and the view only for the components the
 * material's data map holds. It sends analytics and sets the resume position last.
 */
package com.elberex.learn.screens.training_video_screen

import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.video_quality.Quality
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TrainingVideoPresenterReloadDataClosure(
    private val presenter: TrainingVideoPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The two IO fetches run one after the other, not in parallel.
        val data = withContext(Dispatchers.IO) {
            presenter.interactor.getMaterial(presenter.arguments.materialId)
        }

        val lastWatchMoment = withContext(Dispatchers.IO) {
            presenter.interactor.getLastWatchMoment(presenter.arguments.materialId)
        }

        (data.data[ListComponent::class.java] as? ListComponent)?.items?.let {
            // If the material has no list component, or its items are null, the earlier
            // interactions stay in place.
            presenter.interactions = it.sortedWith(TrainingVideoPresenterReloadDataSpecialInlinedSortedByClosure1x1())
        }

        (data.data[VideoComponent::class.java] as? VideoComponent)?.let {
            presenter.setContent(mapOf(
                Quality.SD to it.qualityUrl.get("sd"),
                Quality.HD to it.qualityUrl.get("hd")
            ))
        }

        (data.data[TitleComponent::class.java] as? TitleComponent)?.let {
            presenter.view.setToolbarTitle(it.title)
        }

        (data.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
            // The progress count becomes the watched time and the max becomes the video length,
            // both used as milliseconds.
            presenter.userDurationMs = it.count.toLong()
            presenter.videoDurationMs = it.max.toLong()
        }

        (data.data[ParentIdComponent::class.java] as? ParentIdComponent)?.let {
            presenter.sectionId = it.id
        }

        // only materials without the "necessarily" mark may be skipped
        presenter.userCanSkip = (data.data[IsNecessarilyComponent::class.java] as? IsNecessarilyComponent) == null

        // This runs after the list step, so a list kept from an earlier load also shows the menu.
        if (presenter.interactions.isNotEmpty()) {
            presenter.view.showMenuInteractions()
        } else {
            presenter.view.hideMenuInteractions()
        }

        withContext(Dispatchers.IO) {
            val trainingTitle = presenter.interactor.getTrainingTitle(presenter.arguments.trainingId)
            presenter.analyticService.sendVideoContentStartEvent(
                presenter.arguments.materialId,
                (data.data[TitleComponent::class.java] as? TitleComponent)?.title,
                presenter.arguments.trainingId,
                trainingTitle
            )
        }

        // The resume point is capped at the watched time. For example, a last moment of 90000 with
        // 60000 watched starts at 60000.
        presenter.timeMs = Math.min(lastWatchMoment, presenter.userDurationMs)

        // hands over to the base presenter's reloadData
        presenter.superReloadData()
    }
}
