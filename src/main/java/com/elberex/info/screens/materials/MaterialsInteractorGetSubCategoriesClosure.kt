package com.elberex.info.screens.materials

import com.elberex.core.services.repository.EmitListener

// Forwards a sub-categories loading error to the listener
internal class MaterialsInteractorGetSubCategoriesClosure(
    private val listener: EmitListener<*>
) : suspend (Throwable) -> Unit {

    /**
     * Passes the error on unchanged, without wrapping, logging or retrying it.
     */
    override suspend fun invoke(error: Throwable) {
        listener.onError(error)
    }
}
