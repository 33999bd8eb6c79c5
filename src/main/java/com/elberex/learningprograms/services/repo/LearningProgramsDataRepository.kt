/*
 * Serves learning program data for one module through three layers: an in-memory store, the local
 * database via the compound provider, and the network API via numbered closure objects. Call
 * arguments carry ID wrappers that pick programs and an optional LearningProgramsDatabaseUpdatedAt
 * that lists what to delete and what to refetch. getFromDatabase applies the listed deletions and
 * then reads the selected programs. getFromNetwork requests only the kinds of data whose update
 * list is non-empty. addToDatabase writes the mapped result, recalculates downloadables, and fires
 * a change event for this module.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.data.api.response.ProgramMaterialQuestionSectionDto
import com.elberex.learningprograms.data.api.response.ProgramStatisticDto
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticDto
import com.elberex.learningprograms.data.api.response.LongreadPageFileDto

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.repository.DataRepositoryWithErrorChecker
import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.LearningProgramsApiService

class LearningProgramsDataRepository(val moduleId: Int) : DataRepositoryWithErrorChecker<LearningProgramsNetwork, LearningProgramsDatabase>(
        LearningProgramsMemoryStorage(),
        LearningProgramNetworkMapper(moduleId)
) {
    object WithScormStatistic

    /**
     * Wraps a program id passed in the vararg arguments. getIds collects these and ignores
     * arguments of any other type.
     */
    class ID(val id: Int)

    /**
     * All three dependencies are resolved from the application assembly when the repository is
     * constructed.
     */
    private val compoundProvider: LearningProgramsCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    /**
     * Marked internal rather than private, so other code in the same module can reach the API
     * service.
     */
    internal val api = BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    private val eventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * Returns only the cached entries matching the ID arguments, for example getByIds(3, 7) for
     * ID(3) and ID(7). If memoryData is null, it returns an empty LearningProgramsDatabase.
     */
    override suspend fun getFromCache(vararg args: Any) = memoryData?.getByIds(*getIds(*args)) ?: LearningProgramsDatabase()

    override suspend fun getFromDatabase(vararg args: Any): LearningProgramsDatabase {
        val updatedAt = getUpdatedAt(*args)
        /**
         * Holds the downloadables of removed programs and materials. The list is returned as
         * deleteFilesMaterials so addToDatabase can pass it to
         * recalculateLearningProgramsDownloadables.
         */
        val deletedFilesList = mutableListOf<Downloadable>()

        if (updatedAt.deleteLearningPrograms.isNotEmpty() || updatedAt.deleteMaterials.isNotEmpty()) {
            // Runs before any of the deletions below, and is reached when either the program or
            // the material delete list is non-empty.
            deletedFilesList.addAll(compoundProvider.getLearningProgramDelete(updatedAt.deleteLearningPrograms, updatedAt.deleteMaterials))
        }
        /**
         * Each deletion is guarded by an emptiness check, so the provider is never called with an
         * empty list.
         */
        if (updatedAt.deleteLearningPrograms.isNotEmpty()) {
            compoundProvider.deleteLearningPrograms(updatedAt.deleteLearningPrograms)
        }
        if (updatedAt.deleteLearningProgramStatistics.isNotEmpty()) {
            compoundProvider.deleteLearningProgramStatistics(updatedAt.deleteLearningProgramStatistics)
        }
        if (updatedAt.deleteMaterials.isNotEmpty()) {
            compoundProvider.deleteMaterials(updatedAt.deleteMaterials)
        }
        if (updatedAt.deleteMaterialStatistics.isNotEmpty()) {
            compoundProvider.deleteMaterialStatistics(updatedAt.deleteMaterialStatistics)
        }
        if (updatedAt.deletedLongreadPageStatistics.isNotEmpty()) {
            compoundProvider.deleteLongreadPageStatistics(updatedAt.deletedLongreadPageStatistics)
        }
        if (updatedAt.deletedLongreadPageFiles.isNotEmpty()) {
            compoundProvider.deleteLongreadPageFiles(updatedAt.deletedLongreadPageFiles)
        }
        if (updatedAt.deleteScormStatistics.isNotEmpty()) {
            compoundProvider.deleteScormStatistic(updatedAt.deleteScormStatistics)
        }
        /**
         * Only the file list and the programs are filled in. When there are no ID arguments,
         * getIds yields an empty IntArray, which is what the provider receives.
         */
        return LearningProgramsDatabase(
                deleteFilesMaterials = deletedFilesList,
                learningPrograms = compoundProvider.getLearningProgramsByIds(getIds(*args), moduleId)
        )
    }

    /**
     * Each block runs only when its update list in updatedAt is non-empty. Lists whose block is
     * skipped stay empty in the result.
     */
    override suspend fun getFromNetwork(vararg args: Any): LearningProgramsNetwork {
        val updatedAt = getUpdatedAt(*args)
        val sections = mutableListOf<ProgramMaterialQuestionSectionDto>()
        val programs = mutableListOf<LearningProgramDto>()
        val statistics = mutableListOf<ProgramStatisticDto>()
        val materials = mutableListOf<MaterialDto>()
        val preloadedStatistics = mutableListOf<ProgramMaterialStatisticDto>()
        val scormStatistics: List<MaterialScormStatisticDto>
        val questions = mutableListOf<ProgramMaterialTestQuestionDto>()
        var pagesStatistics: List<LongreadPageStatisticDto> = mutableListOf()
        var pagesFiles: List<LongreadPageFileDto> = emptyList()

        if (updatedAt.updateLearningPrograms.isNotEmpty()) {
            programs.addAll(
                    LearningProgramsDataRepositoryGetFromNetworkClosure2(this, updatedAt).run()
                            .filter { it.category != null }
            )
        }

        if (updatedAt.updateLearningProgramStatistics.isNotEmpty()) {
            statistics.addAll(
                    LearningProgramsDataRepositoryGetFromNetworkClosure4(this, updatedAt).run()
            )
        }

        if (updatedAt.updateMaterials.isNotEmpty()) {
            materials.addAll(LearningProgramsDataRepositoryGetFromNetworkClosure5(this, updatedAt).run())

            // Sections and questions are loaded only together with materials
            sections.addAll(LearningProgramsDataRepositoryGetFromNetworkClosure6(this, updatedAt).run())

            questions.addAll(LearningProgramsDataRepositoryGetFromNetworkClosure7(this, updatedAt).run())
        }

        if (updatedAt.updateMaterialStatistics.isNotEmpty()) {
            preloadedStatistics.addAll(LearningProgramsDataRepositoryGetFromNetworkClosure8(this, updatedAt).run())
        }

        if (updatedAt.updatedLongreadPageStatistics.isNotEmpty()) {
            pagesStatistics = LearningProgramsDataRepositoryGetFromNetworkClosure9(this, updatedAt).run(1)
        }

        if (updatedAt.updatedLongreadPageFilesByLongreadIds.isNotEmpty()) {
            pagesFiles = LearningProgramsDataRepositoryGetFromNetworkClosure10(this, updatedAt).run(1)
        }

        if (updatedAt.updateScormStatistics.isNotEmpty()) {
            // scormStatistics is a val, so each branch assigns it exactly once.
            scormStatistics = LearningProgramsDataRepositoryGetFromNetworkClosure11(this, updatedAt).run()
        } else {
            scormStatistics = mutableListOf()
        }

        // Programs, statistics, materials, preloaded statistics and page statistics are copied
        // into new mutable lists. The remaining lists are passed as they are.
        return LearningProgramsNetwork(
                programs.toMutableList(),
                statistics.toMutableList(),
                materials.toMutableList(),
                preloadedStatistics.toMutableList(),
                scormStatistics,
                questions,
                sections,
                pagesStatistics.toMutableList(),
                pagesFiles
        )
    }

    override suspend fun addToDatabase(dbModel: LearningProgramsDatabase, vararg args: Any) {
        // Writes each part of the mapped model through the provider in this fixed sequence.
        // Downloadables are recalculated only after every write has finished.
        compoundProvider.updateMaterials(dbModel.learningProgramMaterials)
        compoundProvider.updateMaterialStatistics(dbModel.learningProgramMaterialStatistics)
        compoundProvider.updateScormStatistic(dbModel.scormStatistics)
        compoundProvider.updateSections(dbModel.learningProgramSections)
        compoundProvider.updateQuestions(dbModel.learningProgramQuestions)
        compoundProvider.updateLearningPrograms(dbModel.learningPrograms)
        compoundProvider.updateProgramStatistics(dbModel.learningProgramStatistics)
        compoundProvider.addMaterialTestSections(dbModel.learningProgramQuestionSections)
        compoundProvider.updateLongreadPagesStatistics(dbModel.longreadPageStatistic)
        compoundProvider.updateLongreadPageFiles(dbModel.longreadPageFiles)
        compoundProvider.deletePages(dbModel.longreadPageFiles)
        // Uses the ids of the programs just written, together with the file list collected in
        // getFromDatabase.
        compoundProvider.recalculateLearningProgramsDownloadables(dbModel.learningPrograms.map { it.id }, dbModel.deleteFilesMaterials)
        // Posted on the UI thread with this repository's moduleId, so listeners for that module
        // are notified after the writes.
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleId))
    }

    override suspend fun addToCache(model: LearningProgramsDatabase, vararg args: Any) {
        // With no ID arguments the call is treated as a full reload: the cache is cleared before
        // the new model is added. When ids are given, the model is added to the existing entries.
        if (getIds(*args).isEmpty()) memoryData?.clear()
        memoryData?.add(model)
    }

    /**
     * For example, (ID(4), updatedAt, ID(9)) gives [4, 9].
     */
    private fun getIds(vararg args: Any) = args.mapNotNull { (it as? ID)?.id }.toIntArray()
    /**
     * Takes the first LearningProgramsDatabaseUpdatedAt argument, or a default-constructed one if
     * none is present, so callers that pass none still get a non-null value.
     */
    private fun getUpdatedAt(vararg args: Any) = args.firstOrNull { it is LearningProgramsDatabaseUpdatedAt } as? LearningProgramsDatabaseUpdatedAt ?: LearningProgramsDatabaseUpdatedAt()

}
