/*
 * Loads a training's title and the materials of one section off the main thread, shows them, and
 * auto-selects the material named in the arguments unless one was already selected. Selecting
 * records the material id, highlights its row and asks the router to update the materials screen.
 * Starting a material first checks connectivity and then hands off to the router's training video.
 */
package com.elberex.learn.screens.materials

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learn.data.beans.downloadable.SectionItem
import com.elberex.learn.data.beans.downloadable.SectionState

import io.reactivex.Scheduler

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MaterialsPresenter @Inject constructor(
        @IsTablet isTablet: Boolean,
        @MainThread mainThread: Scheduler,
        tracker: AnalyticManager,
        private val keyValueStore: KeyValueStore,
        eventBus: AppEventBus
) : AbstractMaterialsPresenter<MaterialsPresenter>(isTablet, mainThread, tracker, eventBus) {

    override fun showed() {
        super.showed()
        // Only SectionArguments carry a sectionId, so with other argument types nothing is loaded
        // here.
        arguments.let {
            if (it is SectionArguments) {
                // Both queries run on the IO dispatcher one after the other, and the view is
                // updated only after both return.
                launch(coroutineContext) {
                    val title = withContext(Dispatchers.IO) { interactor.getTrainingTitle(arguments.trainingId) }
                    val items = withContext(Dispatchers.IO) {
                        interactor.getMaterialsBySectionId(it.trainingId, it.isAvailable, it.sectionId)
                    }
                    (view as MaterialsAndroidView).let { view ->
                        view.setTitle(title)
                        view.setItems(items)
                        // -1 means no selection yet, so a selection made earlier survives the
                        // screen being shown again.
                        if (lastSelectedMaterialId == -1) {
                            findAndSelectItem(items)
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips entries that are not SectionItem and selects only the first matching materialId; the
     * index is the position in the full list, so a match at index 3 selects row 3.
     */
    private fun findAndSelectItem(result: List<Any>) {
        for ((index, item) in result.withIndex()) {
            if (item !is SectionItem) continue
            if (item.materialId == arguments.materialId) {
                onSelectMaterialClick(item, index)
                break
            }
        }
    }

    override fun onStartMaterialClick(sectionItem: SectionItem, position: Int) {
        when {
            // When online, the video starts only from the dialog's callback; offline, it starts
            // only if the training is already loaded.
            interactor.isOnline() -> {
                (view as MaterialsAndroidView).watchVideoOnMoileConnectionDialog {
                    startMaterialVideo(sectionItem, position)
                }
            }
            interactor.isTrainingLoaded(arguments.trainingId) -> startMaterialVideo(sectionItem, position)
            else -> view.showNoNetworkToast()
        }
    }

    override fun onSelectMaterialClick(sectionItem: SectionItem, position: Int) {
        lastSelectedMaterialId = sectionItem.materialId
        view.selectItem(position)
        router.updateMaterialsScreen(arguments.trainingId, sectionItem.state != SectionState.LOCKED, sectionItem.materialId)
    }

    private fun startMaterialVideo(sectionItem: SectionItem, position: Int) {
        val tag = "FIRST_TRAINING_VIDEO"
        keyValueStore.getBoolean(tag, true)
        view.refreshItem(position)
        router.startTrainingVideo(arguments.trainingId, sectionItem.materialId, "materials")
    }
}
