/*
 * Gathers learning programs, their sections and materials, and every kind of stored progress
 * statistic from many table providers, and merges them into fully linked objects for the screens
 * and for sync. Reads build bottom-up: programs load their sections, sections get their materials,
 * and materials get statistics in which offline rows, not yet sent to the server, are merged over
 * the server rows. Write methods save server data or queue offline progress, such as interactions,
 * longread page percents, reviews and durations, that hasChangedStatistic later reports as
 * pending. Delete helpers remove rows and work out which downloaded files are no longer referenced
 * by any kept program.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ItemDownload
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.downloadable.Downloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.InteractionStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.LongreadPageOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.MaterialCheckedBean
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.data.db.tables.ProgramOfflineReview
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.ReplaceWith

/**
 * Singleton facade over the learning-program tables; most methods pass straight through to one
 * provider, while the get and collect methods join several of them.
 */
@Singleton
class LearningProgramsCompoundProvider @Inject constructor(
    private val learningProgramsProvider: LearningProgramsProvider,
    private val programStatisticProvider: ProgramStatisticProvider,
    private val learningProgramsMaterialProvider: LearningProgramsMaterialProvider,
    private val learningProgramsSectionProvider: LearningProgramsSectionProvider,
    private val materialSendStatisticsProvider: MaterialOfflineStatisticsProvider,
    private val materialVideoSettingsProvider: LearningMaterialVideoSettingsProvider,
    private val learningProgramsMaterialStatisticsProvider: LearningProgramsMaterialStatisticsProvider,
    private val materialsCheckedProvider: LearningProgramCheckedProvider,
    private val isNewProvider: LearningProgramsIsNewProvider,
    private val questionsProvider: ProgramMaterialTestQuestionsProvider,
    private val keyValueStore: KeyValueStore,
    private val interactionOfflineStatisticProvider: InteractionOfflineStatisticProvider,
    private val testSectionsProvider: ProgramMaterialTestSectionsProvider,
    private val longreadPagesProvider: ProgramMaterialLongreadPagesProvider,
    private val programsReviewsProvider: ProgramsReviewsProvider,
    private val programOfflineReviewsProvider: ProgramOfflineReviewsProvider,
    private val longreadPageStatisticProvider: LongreadPageStatisticProvider,
    private val longreadPageOfflineStatisticProvider: LongreadPageOfflineStatisticProvider,
    private val longreadPageStatisticMerger: LongreadPageStatisticMerger,
    private val longreadPageWatchProvider: ProgramMaterialLongreadLastPageWatchProvider
) {

    // These three services come from the application assembly rather than the injected
    // constructor, so they are resolved when this singleton is built.
    private val fileContextInteractor = BaseApp.getApplication().assembly.getInstance(FileContextInteractor::class.java)
    private val materialStatisticMerger = MaterialStatisticMerger()
    private val interactionStatisticMerger = InteractionStatisticMerger()
    private val favoritesCompoundProvider = BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)
    // Resolved lazily, on the first SCORM call.
    private val scormStatisticProvider: MaterialScormStatisticProvider by lazy(LearningProgramsCompoundProviderSpecialInlinedLazyInjectClosure)
    private val downloadProvider = BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)

    // Calls the vararg overload with no ids, so it follows the empty-ids path and loads by a null
    // moduleId.
    @Deprecated("", replaceWith = ReplaceWith("getLearningProgramsByIds()"))
    fun getLearningPrograms(): List<LearningProgram> {
        return getLearningProgramsByIds()
    }

    // Links the loaded rows in memory and returns the same program objects it was given, now
    // mutated. Section materials must be assigned before the checked programs are computed,
    // because that step reads section.materials.
    private fun collectProgram(programs: List<LearningProgram>, downloads: List<Download>, programStatisticList: List<LearningProgramStatistic>, sections: List<LearningProgramSection>, materials: List<LearningProgramMaterial>, isNewIds: List<Int>, isReviewOfflineIds: List<Int>, isFavoriteIds: List<Int>): List<LearningProgram> {
        val sectionsByProgram = programs.map { entry -> entry.id to sections.filter { entry.sectionsIds.contains(it.id) } }.toMap()
        // A section gets each material whose id appears in its materialLight list; materials not
        // named by any loaded section are dropped.
        val materialsBySection = sections.map { section -> section.id to materials.filter { section.materialLight.any { materialLight -> materialLight.id == it.id } } }.toMap()
        sections.forEach { it.materials = materialsBySection[it.id] }

        val downloadByProgram = downloads.associateBy { it.entityId }
        // A program counts as checked when any material in any of its sections has a statistic
        // with isChecked true.
        val checkedProgram = sectionsByProgram.filter { it.value.any { section -> section.materials?.any { material -> material.statistic?.isChecked == true } == true } }.keys.toList()
        val statistics = mergeProgramStatistic(programStatisticList, isNewIds, checkedProgram, isReviewOfflineIds).associateBy { it.id }
        programs.forEach {
            it.statistic = statistics[it.id]
            it.download = downloadByProgram[it.id]
            it.sections = sectionsByProgram[it.id]
            it.isFavorite = isFavoriteIds.contains(it.id)
            it.recalculateDownloadable()
        }
        return programs
    }

    // Returns one statistic per id found in any of the four inputs. Ids with no stored row get a
    // fresh LearningProgramStatistic. For example, stored ids [1] and newIds [2] give statistics
    // for 1 and 2, and 2 is a new object.
    private fun mergeProgramStatistic(list: List<LearningProgramStatistic>, newIds: List<Int>, checkedIds: List<Int>, reviewOfflineIds: List<Int>): List<LearningProgramStatistic> {
        val ids = (newIds + checkedIds + reviewOfflineIds + list.map { it.id }).toSet()
        val map = list.associateBy { it.id }
        return ids.map {
            (map[it] ?: LearningProgramStatistic().apply {
                id = it
            }).apply {
                hasUserFeedback = hasUserFeedback || reviewOfflineIds.contains(it)
                // The ids here come from the rows clearIsNew writes, so a listed id always ends
                // with isNew false, and an unlisted one keeps its stored value.
                isNew = isNew && newIds.contains(it).not()
                isChecked = isChecked || checkedIds.contains(it)
            }
        }
    }

    fun getLearningProgramsByIds(vararg ids: Int): List<LearningProgram> {
        return getLearningProgramsByIds(ids)
    }

    // With empty ids it loads every program for moduleId; otherwise it loads only the given ids
    // within that module. Each related table is then read once in bulk for the whole set, not per
    // program.
    fun getLearningProgramsByIds(ids: IntArray, moduleId: Int? = null): List<LearningProgram> {
        val programs: List<LearningProgram> = if (ids.isEmpty()) learningProgramsProvider.getListByModuleId(moduleId)
        else learningProgramsProvider.getListByModuleIdAndIds(moduleId, ids.toList())
        val programIds = programs.map { it.id }
        // Downloads are looked up by the "learning_programs" entity type with the program id, the
        // same key used when deleting and recalculating downloads.
        val download = downloadProvider.getByEntityIds(programIds.map { EntityKey("learning_programs", it) })
        val programsStatistic = programStatisticProvider.getListByIds(programIds, "id")
        val sectionsIds = programs.flatMap { it.sectionsIds }
        val sections = learningProgramsSectionProvider.getListByIds(sectionsIds, "id")
        val materialIds = sections.flatMap { it.materialLight.map { material -> material.id } }
        val isNewIds = isNewProvider.list.map { it.id }
        val isReviewOfflineIds = programOfflineReviewsProvider.getProgramIds()
        val materials: List<LearningProgramMaterial> = getMaterialByIds(*materialIds.toIntArray())
        val isFavoriteIds = favoritesCompoundProvider.getFavorites("learning_program", programIds).map { it.id.entityId }
        return collectProgram(programs, download, programsStatistic, sections, materials, isNewIds, isReviewOfflineIds, isFavoriteIds)
    }

    fun getLearningProgramName(programId: Int): String? {
        return learningProgramsProvider.getProgramName(programId)
    }

    @Deprecated("", replaceWith = ReplaceWith("getMaterialByIds()"))
    fun getMaterialsStatistics(materialIds: List<Int> = emptyList()): List<LearningProgramMaterialStatistic> {
        val combinedMaterialIds = materialIds.toMutableSet()
        val statistics: MutableSet<LearningProgramMaterialStatistic> = if (materialIds.isEmpty()) learningProgramsMaterialStatisticsProvider.list.toMutableSet().also {
            combinedMaterialIds.addAll(it.map { statistic -> statistic.id })
        } else learningProgramsMaterialStatisticsProvider.getListByIds(combinedMaterialIds, "id").toMutableSet()
        val materialsStatisticsOffline: MutableSet<ProgramMaterialOfflineStatistic> = if (materialIds.isEmpty()) materialSendStatisticsProvider.list.toMutableSet().also {
            combinedMaterialIds.addAll(it.map { statistic -> statistic.id })
        } else materialSendStatisticsProvider.getListByIds(combinedMaterialIds, "id").toMutableSet()
        val offlineStatistic = interactionOfflineStatisticProvider.getByMaterialIds(combinedMaterialIds)
        // Removes offline rows that match the predicate built from the online set, before the
        // remaining offline rows are swapped in.
        materialsStatisticsOffline.removeAll(LearningProgramsCompoundProviderGetMaterialsStatisticsClosure(statistics))
        // removeAll followed by addAll replaces online entries equal to an offline entry with the
        // offline object, per their equals.
        statistics.removeAll(materialsStatisticsOffline)
        statistics.addAll(materialsStatisticsOffline)
        if (offlineStatistic.isNotEmpty()) {
            statistics.forEach { statistic ->
                val offlineInteractionMaterialStatistic: List<InteractionOfflineStatistic> = offlineStatistic.filter { it.materialId == statistic.id }
                val onlineInteractionMaterialStatistic = offlineInteractionMaterialStatistic.map { InteractionStatistic(it.materialId, it.id, it.duration, it.points, it.type, it.status) }
                if (onlineInteractionMaterialStatistic.isNotEmpty()) {
                    statistic.getInteractions().removeAll(onlineInteractionMaterialStatistic)
                    statistic.getInteractions().addAll(onlineInteractionMaterialStatistic)
                    // Points are recomputed from completed interactions only: completed 5 and 3
                    // plus an appointed 4 give 8.
                    statistic.points = statistic.getInteractions().filter { it.status == "completed" }.sumOf { interaction -> interaction.points }
                }
            }
        }
        return statistics.toList()
    }

    fun getSections(): List<LearningProgramSection> {
        return learningProgramsSectionProvider.list
    }

    fun getAllApdatedAtLongreadPagesStatistics(): List<LongreadPageStatisticUpdatedAtDto> {
        return longreadPageStatisticProvider.list.map { LongreadPageStatisticUpdatedAtDto(it.uuid, it.materialId, it.updatedAt) }
    }

    fun getAllUpdatedAtMaterialsStatistics(): List<UpdatedAtDto> {
        return learningProgramsMaterialStatisticsProvider.list.map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    @Throws(SQLException::class)
    fun getAllUpdatedAtScormStatistics(): List<UpdatedAtDto> {
        // Returns id and updatedAt pairs so a sync can compare them with the server.
        return scormStatisticProvider.getUpdatedList().map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    fun getAllUpdatedAtMaterials(): List<UpdatedAtDto> {
        return learningProgramsMaterialProvider.list.map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    fun getAllUpdateAtLearningPrograms(moduleId: Int): List<UpdatedAtDto> {
        return learningProgramsProvider.getListBy("module_id", moduleId).map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    fun updateScormStatistic(scormStatistics: List<MaterialScormStatistic>) {
        // Each SCORM row takes updatedAt from the material statistic with the same id, or 0 when
        // there is none, before it is saved.
        val statisticsMap = learningProgramsMaterialStatisticsProvider.getListByIds(scormStatistics.map { it.id }, "id").associateBy { it.id }
        scormStatistics.forEach {
            val updatedAt = statisticsMap[it.id]?.updatedAt ?: 0L
            it.updatedAt = updatedAt
        }
        scormStatisticProvider.addList(scormStatistics)
    }

    fun updateLearningPrograms(learningPrograms: List<LearningProgram>) {
        learningProgramsProvider.addList(learningPrograms)
    }

    fun updateSections(sections: List<LearningProgramSection>) {
        learningProgramsSectionProvider.addList(sections)
    }

    // When the "locale_changed" flag is set, progress is recalculated before addList, so it reads
    // the previously stored materials and statistics rather than the incoming ones.
    fun updateMaterials(materials: List<LearningProgramMaterial>) {
        if (keyValueStore.getBoolean("locale_changed")) {
            recalculateAndSaveUserProgress(materials)
        }
        learningProgramsMaterialProvider.addList(materials)
    }

    // Last-page-watch rows for these longreads are deleted before the new server statistics are
    // saved.
    fun updateMaterialStatistics(materialStatistics: List<LearningProgramMaterialStatistic>) {
        val materialStatisticIds = materialStatistics.map { it.id }
        longreadPageWatchProvider.deleteListByIds(materialStatisticIds, "longread_id")
        learningProgramsMaterialStatisticsProvider.addList(materialStatistics)
    }

    fun updateLongreadPagesStatistics(longreadPageStatistic: List<LongreadPageStatistic>) {
        longreadPageStatisticProvider.addList(longreadPageStatistic)
    }

    // Rebuilds the saved video watch position for each material that passes the filter, from
    // interactions confirmed in its statistic, and saves one settings row per material.
    private fun recalculateAndSaveUserProgress(materials: List<LearningProgramMaterial>) {
        if (materials.isEmpty()) return
        val materialIds = materials.map { it.id }
        val programMaterials = getMaterialByIds(*materialIds.toIntArray())

        val programMaterialVideoSettingsList = mutableListOf<ProgramMaterialVideoSettings>()
        val settingsList = materialVideoSettingsProvider.getListByIds(materialIds, "id")
        val userSettingsMap = settingsList.associateBy { it.id }

        // Interactions are kept in the comparator's order only while each has a matching statistic
        // interaction whose status is not "appointed"; the first one without a match, or with that
        // status, ends the run.
        programMaterials.asSequence()
            .filter(LearningProgramsCompoundProviderRecalculateAndSaveUserProgressClosure)
            .forEach { material ->
                val lastWatchTimeByInteractions = material.interactions?.asSequence()
                    ?.filter(LearningProgramsCompoundProviderRecalculateAndSaveUserProgressInteractionsWithoutVideoClosure2x1)
                    ?.sortedWith(LearningProgramsCompoundProviderSpecialInlinedSortedByClosure())
                    ?.takeWhile { interaction ->
                        material.statistic?.getInteractions()?.firstOrNull { it.id == interaction.id }?.let {
                            return@takeWhile it.status != "appointed"
                        }
                        return@takeWhile false
                    }?.lastOrNull()?.timestamp ?: 0L // если нет интеракций то 0

                // With no stored settings, a new object is built from the material id and 0.
                val materialVideoSettings = userSettingsMap[material.id] ?: ProgramMaterialVideoSettings(material.id, 0)
                val lastWatchTime = materialVideoSettings.lastWatchTime

                // Example: with a run ending at timestamp 20, a stored position of 25 becomes 21,
                // and a stored 15 stays 15.
                if (lastWatchTime > lastWatchTimeByInteractions) {
                    // есть интеракции, которые еще не сохранены на сервере но в приложении пользователь дошел до линии проигрывания
                    // выставляем на 1 милисекунду дальше чем самая дальняя точка интеркации
                    materialVideoSettings.lastWatchTime = lastWatchTimeByInteractions + 1
                } else {
                    materialVideoSettings.lastWatchTime = lastWatchTime
                }

                programMaterialVideoSettingsList.add(materialVideoSettings)
            }

        materialVideoSettingsProvider.addList(programMaterialVideoSettingsList)
    }

    @Throws(SQLException::class)
    fun deleteAllData() {
        learningProgramsProvider.deleteAll()
        programStatisticProvider.deleteAll()
        learningProgramsSectionProvider.deleteAll()
        learningProgramsMaterialProvider.deleteAll()
        learningProgramsMaterialStatisticsProvider.deleteAll()
        materialSendStatisticsProvider.deleteAll()
        longreadPageOfflineStatisticProvider.deleteAll()
    }

    @Throws(SQLException::class)
    fun deleteContentData() {
        learningProgramsProvider.deleteAll()
        learningProgramsSectionProvider.deleteAll()
        learningProgramsMaterialProvider.deleteAll()
    }

    fun deleteLearningPrograms(ids: List<Int>) {
        // Section ids must be read before the programs are deleted, since they are looked up
        // through the program rows.
        val sectionIds = learningProgramsProvider.getSectionIdsByIds(ids)
        learningProgramsProvider.deleteListByIds(ids, "id")
        learningProgramsSectionProvider.deleteListByIds(sectionIds, "id")
        // downloads expire two days from now
        downloadProvider.updateDeleteTimeByIds(ids.map { EntityKey("learning_programs", it) }, System.currentTimeMillis() + 172800000L)
    }

    fun deleteLearningProgramStatistics(ids: List<Int>) {
        programStatisticProvider.deleteListByIds(ids, "id")
    }

    // Test questions and test sections are removed together with their material, matched by
    // material_id.
    fun deleteMaterials(ids: List<Int>) {
        learningProgramsMaterialProvider.deleteListByIds(ids, "id")
        questionsProvider.deleteListByIds(ids, "material_id")
        testSectionsProvider.deleteListByIds(ids, "material_id")
    }

    fun deleteMaterialStatistics(ids: List<Int>) {
        learningProgramsMaterialStatisticsProvider.deleteListByIds(ids, "id")
    }

    fun deleteScormStatistic(deleteScormStatistics: List<Int>) {
        scormStatisticProvider.deleteListByIds(deleteScormStatistics, "id")
    }

    fun getMaterialIdsByProgramIds(ids: List<Int>): List<Int> {
        val sectionIds: List<Int> = learningProgramsProvider.getSectionIdsByIds(ids)
        return learningProgramsSectionProvider.getMaterialIds(sectionIds)
    }

    // Program ids the statistic table marks as new, minus those the user has already opened
    // through clearIsNew.
    fun getIsNewIds(moduleId: Int): List<Int> {
        val ids = programStatisticProvider.getIsNewIds(moduleId).toMutableList()
        val allViewedProgramIds = isNewProvider.list.map { it.id }
        ids.removeAll(allViewedProgramIds)
        return ids
    }

    // Returns program ids from the checked-statistic query, minus ids recorded by dropIsChecked,
    // not a number.
    fun getCheckedMaterialsCount(moduleId: Int): List<Int> {
        val checkedProgramIds = programStatisticProvider.getIsCheckedIds(moduleId).toMutableList()
        val allViewedMaterialIds = materialsCheckedProvider.list.map { it.id }
        checkedProgramIds.removeAll(allViewedMaterialIds)
        return checkedProgramIds
    }

    fun getCheckedMaterialsOrNewProgramsCount(moduleId: Int) : Int {
        val newProgramCount  = getIsNewIds(moduleId)
        val checkedMaterialsCount = getCheckedMaterialsCount(moduleId)
        // An id present in both lists counts twice.
        return newProgramCount.size + checkedMaterialsCount.size
    }

    fun hasChangedStatistic(): Boolean {
        // True while offline material statistics or offline reviews are still stored.
        return materialSendStatisticsProvider.isNotEmpty() || programOfflineReviewsProvider.isNotEmpty()
    }

    // Records the program as viewed and also updates the stored statistic flag, so both
    // getIsNewIds and mergeProgramStatistic treat it as not new.
    fun clearIsNew(moduleId: Int, id: Int) {
        isNewProvider.addObject(LearningProgramsIsNewBean(moduleId, id))
        programStatisticProvider.updateIsNew(id, false)
    }

    fun dropIsChecked(id: Int) {
        materialsCheckedProvider.addObject(MaterialCheckedBean(id))
    }

    fun getQuestions(): List<ProgramMaterialTestQuestion> {
        return questionsProvider.list
    }

    fun getQuestions(materialId: Int): List<ProgramMaterialTestQuestion> {
        return questionsProvider.getForMaterialId(materialId)
    }

    fun updateQuestions(questions: List<ProgramMaterialTestQuestion>) {
        questionsProvider.update(questions)
    }

    fun updateLongreadPagesTitles(titles: List<ProgramMaterialLongreadPage>) {
        longreadPagesProvider.update(titles)
    }

    fun updateLongreadPageFiles(files: List<ProgramMaterialLongreadPage>) {
        longreadPagesProvider.update(files)
    }

    // A null longreadId returns every stored page.
    fun getLongreadPageFiles(longreadId: Int? = null): List<ProgramMaterialLongreadPage> {
        return longreadId?.let { longreadPagesProvider.getPagesByLongreadId(it) } ?: longreadPagesProvider.list
    }

    fun deletePages(paths: List<ProgramMaterialLongreadPage>) {
        // Files whose size is 0 are skipped, and so are pages with no file, because their url is
        // null.
        paths.mapNotNull { entry -> entry.file?.url.takeIf { entry.file?.size != 0L } }.forEach { path ->
            fileContextInteractor.deleteFile(path)
        }
    }

    // Returns files of the given materials that no longer belong to any of the given programs; the
    // programs are reloaded to find the material ids they still reference.
    fun getLearningProgramDelete(learningProgramIds: List<Int>, materialIds: List<Int>): List<Downloadable> {
        val learningPrograms = getLearningProgramsByIds(*learningProgramIds.toIntArray())
        val learningProgramsIds = learningPrograms
            .mapNotNull { it.sections }
            .flatten()
            .mapNotNull { it.materials?.map { material -> material.id } }
            .flatten()
        // Despite its name, learningProgramsIds holds material ids; only candidates outside it are
        // deleted.
        val filesIdsDelete = materialIds.filter { !learningProgramsIds.contains(it) }

        val deleteFiles = mutableListOf<Downloadable>()

        val materialDelete = learningProgramsMaterialProvider.getListByIds(filesIdsDelete, "id")
        val longreadDelete = longreadPagesProvider.getPagesByLongreadIds(filesIdsDelete)
        val testDelete = questionsProvider.getListByIds(filesIdsDelete, "material_id")

        materialDelete.forEach { materialDelete ->
            addContent(deleteFiles, materialDelete.pdf)
            addContent(deleteFiles, materialDelete.scorm)
            addContent(deleteFiles, materialDelete.html)
            addContent(deleteFiles, materialDelete.video["sd"])
            addContent(deleteFiles, materialDelete.video["hd"])
            addContent(deleteFiles, materialDelete.image)
        }
        longreadDelete.forEach { longreadDelete ->
            addContent(deleteFiles, longreadDelete.file)
            longreadDelete.images.forEach { image ->
                addContent(deleteFiles, image)
            }
        }
        testDelete?.forEach { testDelete ->
            addContent(deleteFiles, testDelete.image)
            testDelete.options.forEach { options ->
                addContent(deleteFiles, options.imageAnswer)
            }
        }
        return deleteFiles
    }

    // Adds the file only when its url is neither null nor empty.
    private fun addContent(content: MutableList<Downloadable>, file: ApiFile?) {
        if (file != null && file.url.isNullOrEmpty().not()) {
            content.add(ApiFileDownloadable(file))
        }
    }

    // Adds the image only when hasAnySize() is true.
    private fun addContent(content: MutableList<Downloadable>, image: Image?) {
        if (image != null && image.hasAnySize() == true) {
            content.add(image)
        }
    }

    // Reloads the programs so that recalculateDownloadable sees current materials, then hands one
    // download item per program, with the files to delete, to DownloadsHandler.
    fun recalculateLearningProgramsDownloadables(ids: List<Int>, deleteFilesMaterials: List<Downloadable>) {
        val learningPrograms = getLearningProgramsByIds(*ids.toIntArray())
        learningPrograms.forEach { learningProgram ->
            learningProgram.recalculateDownloadable()
        }
        DownloadsHandler().handle(learningPrograms.map {
            ItemDownload(EntityKey("learning_programs", it.id), it.name, it.moduleId, it.imageWide, it.downloadable, it.updatedAt)
        }, deleteFilesMaterials)
    }

    @Deprecated("", ReplaceWith("getMaterialByIds(id).firstOrNull()"))
    fun getMaterial(materialId: Int): LearningProgramMaterial? {
        return getMaterialByIds(materialId).firstOrNull()
    }

    fun getQuestions(materialId: List<Int>): List<ProgramMaterialTestQuestion> {
        return questionsProvider.getByIds(materialId)
    }

    // The current attempt is the larger of the offline and online attempt counters.
    fun getCurrentAttempt(materialId: Int): Int {
        return Math.max(materialSendStatisticsProvider.getAttempt(materialId), learningProgramsMaterialStatisticsProvider.getAttempt(materialId))
    }

    // Returns null when there is no online statistic. Otherwise the statistic's own interaction
    // list is changed in place: offline interactions replace equal online ones and are appended at
    // the end.
    fun getInteractionsByMaterialId(materialId: Int): ArrayList<InteractionStatistic>? {
        return learningProgramsMaterialStatisticsProvider.getObject(materialId)?.let { statistic ->
            val offlineInteractions = interactionOfflineStatisticProvider.getByMaterialId(materialId)
                .map { InteractionStatistic(it.materialId, it.id, it.duration, it.points, it.type, it.status) }
            statistic.getInteractions().apply {
                removeAll(offlineInteractions)
                addAll(offlineInteractions)
            }
        }
    }

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? {
        // Reads through the full material load, so the result already includes offline merges.
        return getMaterialByIds(materialId).firstOrNull()?.statistic
    }

    fun addInteractionOfflineStatistic(statistic: InteractionOfflineStatistic) {
        interactionOfflineStatisticProvider.addObject(statistic)
    }

    // A page update is queued only when it raises the known percent. With a stored 60, a new 40
    // returns early, while 80 is saved and the material statistic is rebuilt.
    fun addLongreadPageOfflineStatistic(id: Int, uid: String, percentPage: Int, defUpdated: Long, pageCount: Int) {
        val statistic = getLongreadPagesStatisticByMaterialId(listOf(id)).firstOrNull { it.uuid == uid }
        if (statistic != null && percentPage <= statistic.percent) {
            return
        }
        longreadPageOfflineStatisticProvider.addObject(LongreadPageOfflineStatistic(id, uid, percentPage, defUpdated))
        updateLongreadStatistic(id, pageCount, true)
    }

    // Merges online and offline page rows for the given materials.
    fun getLongreadPagesStatisticByMaterialId(ids: Collection<Int>): List<LongreadPageStatistic> {
        val onlineStatistics = longreadPageStatisticProvider.getByMaterialIds(ids)
        val offlineStatistics = longreadPageOfflineStatisticProvider.getByMaterialIds(ids)
        return longreadPageStatisticMerger.mergeList(onlineStatistics, offlineStatistics)
    }

    // Queues an offline material statistic of type "longread". It keeps an existing positive start
    // time, otherwise uses now, and it defaults the duration to 1 and sets endTime to now plus 1
    // second.
    private fun updateLongreadStatistic(materialId: Int, pageCount: Int, isUpdated: Boolean) {
        val currTime = SystemExt.currentTimeSeconds()
        val statistic = getStatistic(materialId)
        val start = statistic?.startTime
        val duration: Long = statistic?.duration ?: 1
        ProgramMaterialOfflineStatistic().apply {
            id = materialId
            type = "longread"
            if (start != null && start > 0) startTime = start else startTime = currTime
            this.duration = duration
            endTime = currTime + 1
            if (isUpdated) {
                val statistics = longreadPageOfflineStatisticProvider.getByMaterialIds(listOf(materialId))
                // Only rows in the offline page store are summed, with integer division, so
                // pageCount must be nonzero: pages of 100, 50 and 0 with pageCount 3 give 50.
                percent = statistics.sumOf { it.percent } / pageCount
                setLongreadPages(statistics)
            }
            materialSendStatisticsProvider.addObject(this)
        }
    }

    // The new duration is added to the merged statistic's duration (0 when there is none), and the
    // total is written to the offline statistic.
    fun updateMaterialDuration(materialId: Int, duration: Long) {
        val statistic = getStatistic(materialId)
        val currentDuration = statistic?.duration ?: 0L
        materialSendStatisticsProvider.updateDuration(materialId, duration + currentDuration)
    }

    fun updateProgramStatistics(programStatistics: List<LearningProgramStatistic>) {
        programStatisticProvider.addList(programStatistics)
    }

    fun getAllUpdatedAtProgramStatistics(moduleId: Int): List<UpdatedAtDto> {
        return programStatisticProvider.getListBy("module_id", moduleId).map { UpdatedAtDto(it.id, it.updatedAt) }
    }

    fun getQuestionSections(testId: Int): List<ProgramMaterialQuestionSection> {
        return testSectionsProvider.getSectionsByTestId(testId)
    }

    fun addMaterialTestSections(questionSections: List<ProgramMaterialQuestionSection>) {
        testSectionsProvider.addList(questionSections)
    }

    fun addMaterialLongreadPages(pages: List<ProgramMaterialLongreadPage>) {
        longreadPagesProvider.addList(pages)
    }

    fun getMaterialScores(id: Int): Int {
        return learningProgramsMaterialProvider.getMaterialMaxScores(id)
    }

    fun getScormStatisticByMaterialId(materialId: Int): String? {
        return learningProgramsMaterialStatisticsProvider.getListByIds(listOf(materialId), "id").firstOrNull()?.data
    }

    // Empty ids load every material. Test questions are found through their sections, and every
    // related table is read once for the whole id set.
    fun getMaterialByIds(vararg ids: Int): List<LearningProgramMaterial> {
        val materials: List<LearningProgramMaterial> = if (ids.isEmpty()) learningProgramsMaterialProvider.list
        else learningProgramsMaterialProvider.getListByIds(ids.toList(), "id")
        val materialIds = materials.map { it.id }
        val questionsSections = testSectionsProvider.getListByIds(materialIds, "material_id")
        val questions = questionsProvider.getListByIds(questionsSections.map { it.id }, "section_id")
        val materialsStatistics = learningProgramsMaterialStatisticsProvider.getListByIds(materialIds, "id")
        val materialsOfflineStatistics = materialSendStatisticsProvider.getListByIds(materialIds, "id")
        val offlineStatistics = interactionOfflineStatisticProvider.getListByIds(materialIds, "material_id")
        // Interactions here come only from online statistics; pending offline ones are passed
        // separately and merged in collectMaterials.
        val interactionsStatistics = materialsStatistics.flatMap { it.getInteractions() }
        val longreadPages = longreadPagesProvider.getPagesByLongreadIds(materialIds)
        val longreadPageOfflineStatistics = longreadPageOfflineStatisticProvider.getByMaterialIds(materialIds)
        val longreadPageStatistics = longreadPageStatisticProvider.getByMaterialIds(materialIds)
        val scormStatistics = scormStatisticProvider.getListByIds(materialIds, "id")
        return collectMaterials(materials, materialsStatistics, materialsOfflineStatistics, scormStatistics, interactionsStatistics, offlineStatistics, questions, longreadPages, longreadPageStatistics, longreadPageOfflineStatistics)
    }

    // Mutates and returns the given materials, attaching pages, questions and a merged statistic.
    // A material with no online or offline statistic gets null, so its interactions and page
    // statistics are not attached.
    private fun collectMaterials(materials: List<LearningProgramMaterial>, materialsStatistic: List<LearningProgramMaterialStatistic>, materialsOfflineStatistic: List<ProgramMaterialOfflineStatistic>, scormStatistics: List<MaterialScormStatistic>, interactionsStatistic: List<InteractionStatistic>, interactionsOfflineStatistic: List<InteractionOfflineStatistic>, questions: List<ProgramMaterialTestQuestion>, longreadPages: List<ProgramMaterialLongreadPage>, longreadPageStatistics: List<LongreadPageStatistic>, longreadPageOfflineStatistics: List<LongreadPageStatistic>): List<LearningProgramMaterial> {
        val scormStatisticsMap: Map<Int, MaterialScormStatistic> = scormStatistics.associateBy { it.id }
        // SCORM data is copied onto the online statistics before the merge, so the merge receives
        // statistics that already carry it.
        materialsStatistic.forEach {
            it.data = scormStatisticsMap[it.id]?.data
        }
        val statistics = materialStatisticMerger.mergeList(materialsStatistic, materialsOfflineStatistic).associateBy { it.id }
        val questionsGroup = questions.groupBy { it.materialId }
        val interactions = interactionStatisticMerger.mergeList(interactionsStatistic, interactionsOfflineStatistic).groupBy { it.materialId }
        val longreadPagesGroup = longreadPages.groupBy { it.longreadId }
        val longreadPageStatisticsGroup = longreadPageStatisticMerger.mergeList(longreadPageStatistics, longreadPageOfflineStatistics).groupBy { it.materialId }
        materials.forEach {
            it.longreadPages = longreadPagesGroup[it.id]
            it.statistic = statistics[it.id]?.run {
                this.setInteractions(interactions[it.id] ?: emptyList())
                this.setLongreadPages(longreadPageStatisticsGroup[it.id] ?: emptyList())
                this
            }
            it.questions = questionsGroup[it.id]
        }
        return materials
    }

    fun addReview(review: ProgramOfflineReview) {
        programOfflineReviewsProvider.addObject(review)
    }

    fun addMaterialStatistic(statistic: ProgramMaterialOfflineStatistic) {
        materialSendStatisticsProvider.addObject(statistic)
    }

    // Page statistics and page files are deleted by their uuid column, not by material id.
    fun deleteLongreadPageStatistics(ids: List<String>) {
        longreadPageStatisticProvider.deleteListByIds(ids, "uuid")
    }

    fun deleteLongreadPageFiles(ids: List<String>) {
        longreadPagesProvider.deleteListByIds(ids, "uuid")
    }

    fun addScormStatistic(statistic: MaterialScormStatistic) {
        scormStatisticProvider.addObject(statistic)
    }

    companion object {

        const val COLUMN_ID = "id"

    }

}
