package com.elberex.info.screens.materials

import com.elberex.core.services.repository.EmitListener

// Notifies the listener that sub-categories loading has completed
internal class MaterialsInteractorGetSubCategoriesClosure3(
    private val listener: EmitListener<*>
) : suspend () -> Unit {

    /**
     * Signals completion only; no result is passed along with it.
     */
    override suspend fun invoke() {
        listener.onCompleted()
    }
}
