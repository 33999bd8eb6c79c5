/*
 * Suspend function object that reads a learning program from the given database and reports it to
 * an EmitListener, together with the Source it came from. A missing program becomes a
 * MaterialDoesNotExistsException carrying programId. If a program is found and flagged new, a
 * UI-thread event is fired and the flag is cleared through the compound provider. The program is
 * then recalculated for downloading and wrapped in ComponentData, whose builder stores it on the
 * interactor and maps it into four named components.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.ComponentData
import com.elberex.core.data.MapComponent
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.MaterialDoesNotExistsException
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase

internal class LearningProgramDetailsInteractorGetLearningProgramClosure(
    private val interactor: LearningProgramDetailsInteractor,
    private val programId: Int,
    private val listener: EmitListener<ComponentData>
) : suspend (LearningProgramsDatabase, Source) -> Unit {

    override suspend fun invoke(database: LearningProgramsDatabase,
                                source: Source) {
        // Only the first entry is read, and an empty list takes the null branch below.
        val program = database.learningPrograms.firstOrNull()

        when (program) {
            null ->
                listener.onError(MaterialDoesNotExistsException(programId))
            else -> {
                // Program still flagged as new: notify the module and clear the flag
                if (program.statistic?.isNew == true) {
                    // The module id from the interactor's configuration keys both the UI event and
                    // the flag clearing, so the two refer to the same module.
                    val moduleId = interactor.getModuleConfiguration().id
                    interactor.eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleId))
                    interactor.learningProgramsCompoundProvider.clearIsNew(
                        moduleId,
                        programId
                    )
                }
                // Runs before the mappers below, so the components are built from the recalculated
                // state.
                program.recalculateDownloadable()
                // Inside the block, custom settings are applied and programData is set before the
                // header, sections, progress and rating mappers read the program. The same Source
                // is passed through with the data.
                listener.onSuccess(
                    ComponentData {
                        interactor.applyCustomSettings(program)
                        interactor.programData = program
                        +MapComponent(
                            mapOf(
                                "header_component" to interactor.learningProgramHeaderMapper.map(program),
                                "sections_component" to interactor.learningProgramSectionMaterialMapper.map(program),
                                "progress_component" to interactor.learningProgramProgressMapper.map(program),
                                "rating_component" to interactor.learningProgramRatingMapper.map(program)
                            )
                        )
                    }, source
                )
            }
        }
    }
}
