/*
 * Adapts an EmitListener into a suspend callback that receives the database and the source of the
 * loaded data, turning network results into a success signal.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase

internal class ProgramMaterialTestInteractorReloadProgramClosure2(
    private val listener: EmitListener<Unit>
) : suspend (LearningProgramsDatabase, Source) -> Unit {

    // Success is reported only once the data has come from the network.
    override suspend fun invoke(database: LearningProgramsDatabase, source: Source) {
        // Any other source value returns without notifying the listener, so non-network results
        // produce no success signal.
        if (source == Source.NETWORK)
            listener.onSuccess(Unit, Source.NETWORK)
    }
}
