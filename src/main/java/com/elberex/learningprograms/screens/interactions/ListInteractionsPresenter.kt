/*
 * Loads the interactions of one material within a program and turns taps on them into navigation.
 * When the screen is shown, a coroutine on the main thread asks the interactor for the list and
 * hands it to the view. A tap on a locked item only shows a dialog. Otherwise the item's type
 * string picks a router destination, with its id as the interaction id.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ListInteractionsPresenter :
    Presenter<
            LearningProgramsRouter,
            ListInteractionsAndroidView,
            ListInteractionsInteractor,
            ListInteractionsScreenArguments>(),
    CoroutineScope {
    /**
     * One SupervisorJob is the parent of every launch, so destroy cancels a load still running.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun destroy() {
        super.destroy()
        // Cancelling the scope's job stops a load that is still running, so a result can no longer
        // reach the view after it has been torn down.
        coroutineContext.cancel()
    }

    override fun showed() {
        super.showed()
        // Each showed call starts a new load. If two overlap, both call setData, and whichever
        // finishes last decides what is shown.
        launch {
            val result = interactor.getInteractions(arguments.materialId, arguments.programId)
            view.setData(result)
        }
    }

    fun onComponentClick(item: ComponentData) {
        // A lock wins over everything else, so a locked item never navigates, whatever its type.
        if (item.contains(IsLockComponent)) {
            view.showInteractionIsLockedDialog()
            return
        }

        // The safe casts give null when the entry is missing or of another class. A null type
        // matches no branch, and a null id skips the let, so the tap does nothing in either case.
        val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)
        val id = (item.data[IdComponent::class.java] as? IdComponent)

        // "mcq" and "select_image" open the same router destination. For example, "select_image"
        // with id 7 calls startMaterialInteractionMcq(materialId, 7, true). An unrecognised type
        // string is ignored.
        when (type?.type) {
            "video" -> id?.let { router.startMaterialInteractionVideo(arguments.materialId, it.id) }
            "mcq" -> id?.let {
                router.startMaterialInteractionMcq(
                    arguments.materialId,
                    it.id,
                    true
                )
            }
            "select_image" -> id?.let {
                router.startMaterialInteractionMcq(
                    arguments.materialId,
                    it.id,
                    true
                )
            }
            "dnd" -> id?.let { router.startMaterialInteractionDnd(arguments.materialId, it.id, true) }
        }
    }
}
