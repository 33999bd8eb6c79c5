/*
 * Loads learning programs through a compound repository and converts them into ComponentData for
 * the screen. It emits only when the programs, their statistics or the request arguments differ
 * from the last emitted result. It also searches the locally stored programs of the current
 * module, works out which materials are locked for the user and updates a program's favorite
 * state. The last emitted data and arguments live in viewedLPCache and lastArgs, which each
 * getLearningPrograms success reads and then overwrites.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.getModuleConfiguration
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.learningProgramFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.StatusMaterialProvider
import com.elberex.learningprograms.services.repo.LearningProgramConverter
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor

class LearningProgramsInteractor : Interactor() {
    private val compoundRepository: CompoundRepository<LearningProgramsDatabase> by lazy(LearningProgramsInteractorSpecialInlinedGetRepositoryClosure(this))
    internal val learningProgramsConverter: LearningProgramConverter = BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    /**
     * Snapshot of the last emitted lists. It starts empty, so a first response with no programs,
     * no statistics and no arguments emits nothing.
     */
    internal var viewedLPCache: LearningProgramsDatabase = LearningProgramsDatabase()
    /**
     * Arguments of the last emission, compared by content rather than by reference.
     */
    private var lastArgs: Array<out Any> = emptyArray()
    private val networkStateProvider: NetworkStateProvider by lazy(LearningProgramsInteractorSpecialInlinedLazyInjectClosure)
    internal val materialIconProvider: MaterialIconProvider by lazy(LearningProgramsInteractorSpecialInlinedLazyInjectClosure2)
    internal val stringProvider: LearningProgramStringProvider by lazy(LearningProgramsInteractorSpecialInlinedLazyInjectClosure3)
    private val userStorage: UserStorage by lazy(LearningProgramsInteractorSpecialInlinedLazyInjectClosure4)
    internal val statusMaterialProvider: StatusMaterialProvider by lazy(LearningProgramsInteractorSpecialInlinedLazyInjectClosure5)

    fun isOnline() = networkStateProvider.isConnected

    /**
     * The same args go to the repository request and, on a change, to the converter. Each success
     * callback is checked against the cache independently, so several callbacks for one request
     * may emit zero, one or several times.
     */
    fun getLearningPrograms(listener: EmitListener<ComponentData>, vararg args: Any) {
        compoundRepository.getData(EmitBuilder<LearningProgramsDatabase>()
                .onSuccess { data, source ->
                    // Emit only when the programs, their statistics or the arguments differ from the last emitted ones
                    val hasChanges = data.learningPrograms.size != viewedLPCache.learningPrograms.size || !args.contentEquals(lastArgs) ||
                            data.learningPrograms.filterIndexed { index, learningProgram ->
                                val cacheLearningProgram = viewedLPCache.learningPrograms[index]
                                // The size comparison before this filter short-circuits when sizes
                                // differ, so indexing the cache stays in bounds. Comparison is
                                // positional: a reordered list changes the id at some index and
                                // counts as a change.
                                cacheLearningProgram.updatedAt != learningProgram.updatedAt || cacheLearningProgram.id != learningProgram.id
                            }.isNotEmpty() ||
                            data.learningProgramStatistics.size != viewedLPCache.learningProgramStatistics.size ||
                            data.learningProgramStatistics.filterIndexed { index, learningProgramStatistic ->
                                val cacheLearningProgramStatistic = viewedLPCache.learningProgramStatistics[index]
                                // Statistics also count as changed when only isNew flips, even if
                                // updatedAt and id are equal.
                                cacheLearningProgramStatistic.updatedAt != learningProgramStatistic.updatedAt ||
                                        cacheLearningProgramStatistic.id != learningProgramStatistic.id ||
                                        cacheLearningProgramStatistic.isNew != learningProgramStatistic.isNew
                            }.isNotEmpty()
                    // The cache and lastArgs are replaced before conversion, so a repeat of
                    // identical data on a later callback is skipped.
                    if (hasChanges) {
                        viewedLPCache.learningPrograms = data.learningPrograms
                        viewedLPCache.learningProgramStatistics = data.learningProgramStatistics
                        lastArgs = args
                        // setArgs must come before convert, because the converter is shared state
                        // and its arguments have to match this result.
                        learningProgramsConverter.setArgs(*args)
                        val componentData = learningProgramsConverter.convert(data)
                        listener.onSuccess(componentData, source)
                    }
                }
                .onError(LearningProgramsInteractorGetLearningProgramsClosure2(listener))
                .onCompleted(LearningProgramsInteractorGetLearningProgramsClosure3(listener))
                .build(), *args)
    }

    fun cancel() {
        compoundRepository.cancel()
    }

    /**
     * Returns the tag results first and then up to two group components: matching programs, then
     * matching materials.
     */
    suspend fun searchProgramsAndMaterialsOffline(query: String): Pair<List<ComponentData>, List<ComponentData>> {
        val learningPositions = learningProgramsCompoundProvider.getLearningProgramsByIds()
                .filter { it.moduleId == this.getModuleConfiguration().id }
        val positionsMaterials = hashMapOf<Pair<Int, String>, List<LearningProgramMaterial>>()
        // Every program gets an entry keyed by id and name. A program with null sections or null
        // materials maps to an empty list rather than being left out.
        learningPositions.forEach { learningPosition ->
            positionsMaterials[learningPosition.id to learningPosition.name] = learningPosition.sections?.flatMap { it.materials ?: emptyList() }
                    ?.filter { it.name.toLowerCase().contains(query) } ?: emptyList()
        }
        // Total of matching materials across programs. For example, programs with 2 and 0 matches
        // give 2, so the materials group is built; 0 leaves it null.
        val materialsCount = positionsMaterials.entries.fold(0) { total: Int, position: Map.Entry<Pair<Int, String>, List<LearningProgramMaterial>?> ->
            total + position.value!!.count()
        }
        // A program matches when the query occurs in its lowercased name or its lowercased
        // description.
        val programsFiltered = learningPositions.filter { it.name.toLowerCase().contains(query) || it.description.toLowerCase().contains(query) }
        val positions = if (programsFiltered.isNotEmpty()) {
            ComponentData(LearningProgramsInteractorSearchProgramsAndMaterialsOfflineProgramsComponentDataClosure(this, programsFiltered))
        } else null
        val materials = if (materialsCount != 0) {
            ComponentData {
                +IdComponent(getModuleConfiguration().id)
                +TypeIdComponent(299066663)
                +TitleComponent(stringProvider.getMaterialsText())
                +TypeStringComponent("material")
                +IsGroupComponent
                +ListComponent(getMaterialsDataList(positionsMaterials, learningPositions))
            }
        } else null
        // The programs group is added before the materials group; null groups are skipped, so the
        // list can be empty.
        val positionsAndMaterials = arrayListOf<ComponentData>()
        positions?.let {
            positionsAndMaterials.add(it)
        }
        materials?.let {
            positionsAndMaterials.add(it)
        }
        // Each tag returned by the converter for these programs and the query becomes its own
        // ComponentData.
        val tags = learningProgramsConverter.getSortedTags(learningPositions, query).map {
            ComponentData(LearningProgramsInteractorSearchProgramsAndMaterialsOfflineTagsClosure1x1(it))
        }
        return Pair(tags, positionsAndMaterials)
    }

    /**
     * First computes the locked material ids per program id, then builds one ComponentData per
     * matching material. The lambda receives lockedMap so each item can check its own lock.
     */
    private fun getMaterialsDataList(data: HashMap<Pair<Int, String>, List<LearningProgramMaterial>>, programs: List<LearningProgram>): List<ComponentData> {
        val lockedMap = data.entries.associateTo(HashMap<Int, List<Int>>()) { entry ->
            entry.key.first to getLockedMaterialIds(programs.find { program -> program.id == entry.key.first })
        }
        val result = arrayListOf<ComponentData>()
        data.entries.forEach { entry ->
            result.addAll(entry.value.map { material -> ComponentData(LearningProgramsInteractorGetMaterialsDataListInlinedForEachLambda1(material, entry, this, result, lockedMap)) })
        }
        return result
    }

    // Every material after a required material that is not passed yet is locked
    fun getLockedMaterialIds(program: LearningProgram?): List<Int> {
        // When the user may skip materials, or there is no program, nothing is locked.
        return if (!userStorage.user.isAllowSkipMaterials() && program != null) {
            val result = arrayListOf<Int>()
            // Once set, this flag stays true for the rest of the sections and materials, because
            // of the trailing || previousNotPassed.
            var previousNotPassed = false
            program.sections?.sortedWith(LearningProgramsInteractorGetLockedMaterialIdsInlinedSortedByClosure())
                    ?.forEach { section ->
                        section.materials?.sortedWith(LearningProgramsInteractorSpecialInlinedSortedByClosure(section))?.forEach { material ->
                            if (previousNotPassed) {
                                // The material is added before its own status is checked, so the
                                // blocking material itself is never locked by its own state.
                                result.add(material.id)
                            }
                            // A material with no matching entry in materialLight counts as not
                            // required.
                            val isRequired = section.materialLight.firstOrNull { it.id == material.id }?.isRequired == true
                            val statusMaterial = statusMaterialProvider.getStatusMaterial(material.statistic)
                            // && binds tighter than ||. For sorted materials A (required, not
                            // SUCCESS), B and C: A is not added and the flag becomes true, so B
                            // and C are added, giving [B, C].
                            previousNotPassed = isRequired && (statusMaterial != StatusMaterial.SUCCESS) || previousNotPassed
                        }
                    }
            result
        } else {
            listOf()
        }
    }

    /**
     * Looks up the stored program by id. If none is found, nothing is updated.
     */
    suspend fun setIsFavorite(id: Int, value: Boolean) {
        val learningProgram = learningProgramsCompoundProvider.getLearningProgramsByIds(id).firstOrNull()
        if (learningProgram != null) {
            // The favorite record copies the program's name, module, wide image, category and
            // deadline fields, together with the new value.
            val learningProgramFavorite = learningProgramFavorite(id, learningProgram.name, learningProgram.moduleId,
                    learningProgram.moduleName, learningProgram.imageWide, learningProgram.category.id, learningProgram.category.name, learningProgram.deadlineForPassingAt,
                    learningProgram.deadlineForPassingNoticeForTime, value)
            favoritesService.updateFavorite(learningProgramFavorite)
        }
    }
}
