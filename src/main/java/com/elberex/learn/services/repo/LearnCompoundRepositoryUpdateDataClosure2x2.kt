package com.elberex.learn.services.repo

import com.elberex.core.services.repository.Source

// Forwards updated data to the listener of the enclosing update.
internal class LearnCompoundRepositoryUpdateDataClosure2x2(
        private val closure: LearnCompoundRepositoryUpdateDataClosure2
) : suspend (LearnDatabaseNewModel, Source) -> Unit {

    /**
     * The model is passed through unchanged, and its source lets the listener tell where the model
     * came from.
     */
    override suspend fun invoke(model: LearnDatabaseNewModel, source: Source) {
        closure.listener.onSuccess(model, source)
    }
}
