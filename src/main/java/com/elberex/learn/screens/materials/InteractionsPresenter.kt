/*
 * Presents the interactions of one material. When shown, and on tablets also when arguments
 * arrive, it loads the material title and its interaction list on Dispatchers.IO and pushes both
 * to the view. Taps route by interaction type to a video player or to a DnD or MCQ test screen
 * through LearnAndroidRouter. Each of these gets a callback that refreshes the tapped row when it
 * reports back. Locked items only show a dialog, and no item is ever marked selected.
 */
package com.elberex.learn.screens.materials

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.data.beans.downloadable.InteractionEnumType
import com.elberex.learn.data.beans.downloadable.SectionItem
import com.elberex.learn.data.beans.downloadable.SectionState
import io.reactivex.Scheduler
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InteractionsPresenter @Inject constructor(
    @IsTablet isTablet: Boolean,
    @MainThread mainThread: Scheduler,
    tracker: AnalyticManager,
    eventBus: AppEventBus
) : AbstractMaterialsPresenter<InteractionsPresenter>(
    isTablet = isTablet,
    mainThread = mainThread,
    tracker = tracker,
    eventBus = eventBus
) {

    override fun showed() {
        super.showed()
        reload()
    }

    /**
     * Does nothing when arguments are null; the title and the list are fetched one after the
     * other, and the view is updated only after both have returned.
     */
    fun reload() {
        arguments?.let {
            launch {
                val title = withContext(Dispatchers.IO) {
                    interactor.getMaterialTitle(arguments.materialId)
                }
                val list = withContext(Dispatchers.IO) {
                    interactor.getInteractionsByMaterialId(it.trainingId, it.isAvailable, it.materialId)
                }
                view.setTitle(title)
                view.setItems(list)
            }
        }
    }

    override fun setArguments(arguments: MaterialArguments?) {
        super.setArguments(arguments)
        // Tablets reload as soon as new arguments are set, in addition to the reload in showed().
        if(isTablet) {
            reload()
        }
    }

    /**
     * Each branch hands the router a callback that refreshes only the row at position, so the
     * whole list is not reloaded afterwards.
     */
    override fun onStartMaterialClick(sectionItem: SectionItem, position: Int) {
        when (sectionItem.type) {
            InteractionEnumType.VIDEO -> startVideo(sectionItem) { view.refreshItem(position) }
            InteractionEnumType.DND -> (router as LearnAndroidRouter).startTestDndScreen(
                sectionItem.materialId
            ) { view.refreshItem(position) }
            InteractionEnumType.MSQ, InteractionEnumType.IMAGE -> (router as LearnAndroidRouter)
                .startTestMcqScreen(
                    sectionItem.materialId
                ) { view.refreshItem(position) }
        }
    }

    /**
     * Online, playback starts only once the view's dialog calls back; offline, it starts directly
     * if the training is loaded, otherwise a no-network toast is shown.
     */
    private fun startVideo(sectionItem: SectionItem, onComplete: ((Boolean) -> Unit)) {
        if (interactor.isOnline()) {
            view.watchVideoOnMoileConnectionDialog {
                (router as LearnAndroidRouter)
                    .startInteractionVideo(
                        sectionItem.materialId,
                        onComplete
                    )
            }
        } else if (interactor.isTrainingLoaded(arguments.trainingId)) {
            (router as LearnAndroidRouter)
                .startInteractionVideo(
                    sectionItem.materialId,
                    onComplete
                )
        } else {
            view.showNoNetworkToast()
        }
    }

    override fun isSelected(materialId: Int): Boolean {
        return false
    }

    /**
     * Taps on unlocked items are ignored here.
     */
    override fun onSelectMaterialClick(sectionItem: SectionItem, position: Int) {
        if (sectionItem.state == SectionState.LOCKED) {
            onLockClick()
        }
    }

    override fun onLockClick() {
        view.showLockedInteractionDialog()
    }
}
