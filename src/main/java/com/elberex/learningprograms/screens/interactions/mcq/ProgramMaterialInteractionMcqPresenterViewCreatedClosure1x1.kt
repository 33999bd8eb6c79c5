package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

// Loads the interaction for the material and interaction ids from the presenter's arguments
internal class ProgramMaterialInteractionMcqPresenterViewCreatedClosure1x1(
        private val closure: ProgramMaterialInteractionMcqPresenterViewCreatedClosure
) : suspend CoroutineScope.() -> ComponentData {

    /**
     * Runs in whatever scope launched it; the result comes from the interactor and is not cached
     * here.
     */
    override suspend fun invoke(scope: CoroutineScope): ComponentData {
        val presenter = closure.presenter
        return presenter.interactionInteractor.getInteraction(presenter.arguments.materialId, presenter.arguments.interactionId)
    }
}
