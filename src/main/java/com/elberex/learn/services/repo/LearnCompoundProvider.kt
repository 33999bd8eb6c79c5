/*
 * Assembles learning content and its progress statistics from many database providers into a tree
 * of Training objects, and writes, clears and deletes that data again. Reads follow the id chain
 * training → section → material → interaction, plus final tests and SCORM statistics keyed by
 * training id. The loaded rows are packed into a LearnTransitModel, and prepareData merges server
 * and offline statistics through the mergers and attaches children to parents in place.
 * Single-item getters merge one online and one offline record the same way, while the add methods
 * write only offline records. The only state is the set of providers and mergers taken from the
 * application assembly when the object is built.
 */
package com.elberex.learn.services.repo

import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.TestSettings
import com.elberex.learn.data.FinalTestSettingsProvider
import com.elberex.learn.data.db.mergers.FinalTestStatisticMerger
import com.elberex.learn.data.db.mergers.InteractionStatisticMerger
import com.elberex.learn.data.db.mergers.MaterialStatisticMerger
import com.elberex.learn.data.db.mergers.ScormImportedStatisticMerger
import com.elberex.learn.data.db.mergers.ScormStatisticMerger
import com.elberex.learn.data.db.mergers.TrainingStatisticMerger
import com.elberex.learn.data.db.providers.LearnIsNewProvider
import com.elberex.learn.data.db.providers.final_test.FinalTestProvider
import com.elberex.learn.data.db.providers.statistic.FinalTestOfflineStatisticProvider
import com.elberex.learn.data.db.providers.statistic.FinalTestStatisticProvider
import com.elberex.learn.data.db.providers.statistic.InteractionOfflineStatisticProvider
import com.elberex.learn.data.db.providers.statistic.InteractionStatisticProvider
import com.elberex.learn.data.db.providers.statistic.MaterialOfflineStatisticProvider
import com.elberex.learn.data.db.providers.statistic.MaterialStatisticProvider
import com.elberex.learn.data.db.providers.statistic.ScormOfflineStatisticProvider
import com.elberex.learn.data.db.providers.statistic.ScormStatisticProvider
import com.elberex.learn.data.db.providers.statistic.SectionStatisticProvider
import com.elberex.learn.data.db.providers.statistic.TrainingOfflineStatisticProvider
import com.elberex.learn.data.db.providers.statistic.TrainingStatisticProvider
import com.elberex.learn.data.db.providers.training.InteractionProvider
import com.elberex.learn.data.db.providers.training.MaterialProvider
import com.elberex.learn.data.db.providers.training.MaterialVideoSettingsProvider
import com.elberex.learn.data.db.providers.training.SectionProvider
import com.elberex.learn.data.db.providers.training.TrainingCategoryProvider
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.FinalTestOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic
import com.elberex.learn.data.db.tables.statistic.MaterialOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic
import com.elberex.learn.data.db.tables.statistic.ScormOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.ScormStatistic
import com.elberex.learn.data.db.tables.statistic.SectionStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.learn.data.db.tables.training.Interaction
import com.elberex.learn.data.db.tables.training.Material
import com.elberex.learn.data.db.tables.training.Section
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.data.db.training.TrainingCategory
import java.sql.SQLException

class LearnCompoundProvider {
    /**
     * Every provider and merger is resolved from the application assembly in property
     * initializers, so the application and its assembly must be ready before this class is
     * constructed.
     */
    private val isNewProvider = BaseApp.getApplication().assembly.getInstance(LearnIsNewProvider::class.java)
    private val trainingCategoryProvider = BaseApp.getApplication().assembly.getInstance(TrainingCategoryProvider::class.java)
    private val trainingProvider = BaseApp.getApplication().assembly.getInstance(TrainingProvider::class.java)
    private val trainingStatisticProvider = BaseApp.getApplication().assembly.getInstance(TrainingStatisticProvider::class.java)
    private val trainingOfflineStatisticProvider = BaseApp.getApplication().assembly.getInstance(TrainingOfflineStatisticProvider::class.java)
    private val sectionProvider = BaseApp.getApplication().assembly.getInstance(SectionProvider::class.java)
    private val sectionStatisticProvider = BaseApp.getApplication().assembly.getInstance(SectionStatisticProvider::class.java)
    private val materialProvider = BaseApp.getApplication().assembly.getInstance(MaterialProvider::class.java)
    private val materialStatisticProvider = BaseApp.getApplication().assembly.getInstance(MaterialStatisticProvider::class.java)
    private val materialOfflineStatisticProvider = BaseApp.getApplication().assembly.getInstance(MaterialOfflineStatisticProvider::class.java)
    /**
     * Despite its name this holds a MaterialVideoSettingsProvider; it is used only by clear.
     */
    private val materialTestSettingsProvider = BaseApp.getApplication().assembly.getInstance(MaterialVideoSettingsProvider::class.java)
    private val interactionProvider = BaseApp.getApplication().assembly.getInstance(InteractionProvider::class.java)
    private val interactionStatisticProvider = BaseApp.getApplication().assembly.getInstance(InteractionStatisticProvider::class.java)
    private val interactionOfflineStatisticProvider = BaseApp.getApplication().assembly.getInstance(InteractionOfflineStatisticProvider::class.java)
    private val finalTestProvider = BaseApp.getApplication().assembly.getInstance(FinalTestProvider::class.java)
    private val finalTestStatisticProvider = BaseApp.getApplication().assembly.getInstance(FinalTestStatisticProvider::class.java)
    /**
     * Holds the offline final test statistics; every read and write of offline final test results
     * in this class goes through it.
     */
    private val finalTestOfflineStaticProvider = BaseApp.getApplication().assembly.getInstance(FinalTestOfflineStatisticProvider::class.java)
    private val scormStatisticProvider = BaseApp.getApplication().assembly.getInstance(ScormStatisticProvider::class.java)
    private val scormOfflineStatisticProvider = BaseApp.getApplication().assembly.getInstance(ScormOfflineStatisticProvider::class.java)
    private val finalTestSettingsProvider = BaseApp.getApplication().assembly.getInstance(FinalTestSettingsProvider::class.java)
    private val trainingStatisticMerger = BaseApp.getApplication().assembly.getInstance(TrainingStatisticMerger::class.java)
    private val finalTestStatisticMerger= BaseApp.getApplication().assembly.getInstance(FinalTestStatisticMerger::class.java)
    private val materialStatisticMerger = BaseApp.getApplication().assembly.getInstance(MaterialStatisticMerger::class.java)
    private val interactionStatisticMerger = BaseApp.getApplication().assembly.getInstance(InteractionStatisticMerger::class.java)
    private val scormStatisticMerger = BaseApp.getApplication().assembly.getInstance(ScormStatisticMerger::class.java)
    private val scormImportedStatisticMerger = BaseApp.getApplication().assembly.getInstance(ScormImportedStatisticMerger::class.java)

    val categories: List<TrainingCategory>
        get() = trainingCategoryProvider.list

    fun getCategoryName(categoryId: Int): String = trainingCategoryProvider.getCategoryName(categoryId)

    /**
     * With no ids it takes all training updates, otherwise only the listed ones. Only categories,
     * trainings and their online statistics are filled; all other lists are empty. prepareData
     * therefore leaves sections and finalTest null, and isNew keeps its stored value because
     * notNewOffline is empty.
     */
    fun getTrainingsUpdatesByIds(vararg idsTrainings: Int) : List<Training> {
        val trainings = if (idsTrainings.isEmpty()) trainingProvider.getTrainingListUpdates()
                        else trainingProvider.getTrainingListUpdatesByIds(idsTrainings.toList())
        return prepareData(LearnTransitModel(
                trainingCategoryProvider.list,
                trainings,
                trainingStatisticProvider.getListByIds(trainings.map { it.id }, "id"),
                emptyList<TrainingOfflineStatistic>(),
                emptyList<Section>(),
                emptyList<SectionStatistic>(),
                emptyList<Material>(),
                emptyList<MaterialStatistic>(),
                emptyList<MaterialOfflineStatistic>(),
                emptyList<Interaction>(),
                emptyList<InteractionStatistic>(),
                emptyList<InteractionOfflineStatistic>(),
                emptyList<FinalTest>(),
                emptyList<FinalTestStatistic>(),
                emptyList<FinalTestOfflineStatistic>(),
                emptyList<ScormStatistic>(),
                emptyList<ScormOfflineStatistic>(),
                emptyList<Int>()
        ))
    }

    /**
     * Loads the full tree. An empty argument means every training, so the result and every query
     * derived from it cover the whole database. Each level is queried with the ids found at the
     * level above, so a section whose training was not loaded is never reached.
     */
    fun getTrainingsByIds(vararg idsTrainings: Int) : List<Training> {
        val trainings = if (idsTrainings.isEmpty()) trainingProvider.list
                        else trainingProvider.getListByIds(idsTrainings.toMutableList(), "id")
        val trainingIds = trainings.map { it.id }
        val sections: List<Section> = sectionProvider.getByTrainingIds(trainingIds)
        val sectionIds: List<Int> = sections.map { it.id }
        val materials: List<Material> = materialProvider.getBySectionIds(sectionIds)
        val materialIds: List<Int> = materials.map { it.id }
        val interactionList: List<Interaction> = interactionProvider.getInteractionsListByMaterialId(materialIds)
        val interactionIds: List<Int> = interactionList.map { it.id }
        val highscore = trainingStatisticProvider.getListByIds(trainingIds, "id")
        val highScoreOffline =
                trainingOfflineStatisticProvider.getListByIds(trainingIds, "id")
        // Final tests are looked up with training ids, and prepareData joins them by training.id,
        // so a final test row is expected to share its training's id.
        val finalTests: List<FinalTest> = finalTestProvider.getListByIds(
                trainingIds,
                "id"
        )
        val finalTestHighScore = finalTestStatisticProvider.getListByIds(
                finalTests.map { it.id },
                "id"
        )
        // Final test statistics are keyed by final test id, which here equals the training id.
        val finalTestHighScoreOffline = finalTestOfflineStaticProvider.getListByIds(
                finalTests.map { it.id },
                "id"
        )
        val scormStatistics =
                scormStatisticProvider.getListByIds(trainingIds, "id")
        val scormOfflineStatistics =
                scormOfflineStatisticProvider.getListByIds(trainingIds, "id")
        // These are keyed by interaction id, so a statistic row has the same id as its
        // interaction.
        val interactionStatistic =
                interactionStatisticProvider.getListByIds(interactionIds, "id")
        val interactionHighScoreOffline =
                interactionOfflineStatisticProvider.getListByIds(interactionIds, "id")
        return prepareData(
                LearnTransitModel(
                    trainingCategoryProvider.list,
                    trainings,
                    highscore,
                    highScoreOffline,
                    sections,
                    sectionStatisticProvider.getListByIds(sectionIds, "id"),
                    materials,
                    materialStatisticProvider.getListByIds(materialIds, "id"),
                    materialOfflineStatisticProvider.getListByIds(materialIds, "id"),
                    interactionList,
                    mergeInteractionStatistic(interactionStatistic, interactionHighScoreOffline),
                    interactionHighScoreOffline,
                    finalTests,
                    finalTestHighScore,
                    finalTestHighScoreOffline,
                    scormStatistics,
                    scormOfflineStatistics,
                    isNewProvider.list.map { it.id }
                )
        )

    }

    /**
     * The model's Training objects are changed in place, and a new list holding them is returned.
     * Every child collection is joined through a map built once, so each lookup is a hash access
     * rather than a scan. A training with no sections keeps sections null, while a section or
     * material with no children gets an empty list.
     */
    private fun prepareData(from: LearnTransitModel): List<Training> {
        val trainingStatistics = getMergedTrainingStatistic(from.trainingStatistics, from.trainingOfflineStatistics)
        val finalTestStatistic = getMergedFinalTestStatistic(from.finalTestStatistic,from.finalTestOfflineStatistic)
        val materialStatistic = mergeMaterialStatistic(from.materialStatistic,from.materialOfflineStatistic)
        val interactionStatistic = mergeInteractionStatistic(from.interactionStatistic,from.interactionOfflineStatistic)
        // Each training statistic's scorm part becomes a ScormStatistic with the training id, its
        // timestamp, a null third field, percent and status. These are merged with the SCORM table
        // by the imported merger first, and the offline SCORM records are merged on top last.
        val scormTrainingStatistic = from.trainingStatistics.map { ScormStatistic(it.id, it.timestamp, null, it.scorm?.percent, it.scorm?.status) }
        val scormStatistics = mergeScormStatistic(mergeScormImportedStatistic(from.scormStatistics, scormTrainingStatistic), from.scormOfflineStatistic)

        val categoryMap = from.categories.associateBy { it.id }

        // Example: sections 3 and 4 with trainingId 7 give {7: [3, 4]}; a training with id 8 and
        // no sections gets null from this map.
        val sectionTrainingIdMap = from.sections.groupBy { it.trainingId }
        val materialSectionIdMap = from.materials.groupBy { it.sectionId }
        val interactionMaterialIdMap = from.interaction.groupBy { it.materialId }

        val finalTestMap = from.finalTests.associateBy { it.id }
        val trainingStatisticMap = trainingStatistics.associateBy { it.id }
        val sectionStatisticMap = from.sectionStatistic.associateBy { it.id }
        val materialStatisticMap = materialStatistic.associateBy { it.id }
        val interactionStatisticMap = interactionStatistic.associateBy { it.id }
        val finalTestStatisticMap = finalTestStatistic.associateBy { it.id }
        val scormTrainingStatisticMap = scormStatistics.associateBy { it.id }

        for (training in from.trainings) {
            // Global final test settings are merged with the training's own settings; what wins on
            // conflict depends on TestSettings.merge.
            training.testSettings = finalTestSettingsProvider.settings.merge(training.testSettings)
            training.sections = sectionTrainingIdMap[training.id]
            training.category = categoryMap[training.categoryId]
            training.finalTest = finalTestMap[training.id]
            training.finalTest?.let { it.finalTestStatistic = finalTestStatisticMap[it.id] }
            // A locally cleared id can only turn isNew off. Example: training 5 with isNew true
            // and notNewOffline [5] gives false; a training with isNew false stays false whatever
            // the list holds.
            training.isNew = !from.notNewOffline.contains(training.id) && training.isNew
            training.scormStatistic = scormTrainingStatisticMap[training.id]
            training.trainingStatistic = trainingStatisticMap[training.id]
            training.sections?.forEach { section ->
                section.sectionStatistic = sectionStatisticMap[section.id]
                section.materials = materialSectionIdMap[section.id] ?: emptyList()
                section.materials.forEach { material ->
                    material.materialStatistic = materialStatisticMap[material.id]
                    material.interactions =
                            interactionMaterialIdMap[material.id] ?: emptyList()
                    material.interactions.forEach { interaction ->
                        interaction.interactionStatistic = interactionStatisticMap[interaction.id]
                    }
                }
            }
        }
        return from.trainings.toList()
    }

    /**
     * Besides clearing the flag in the training table, the id is recorded in isNewProvider.
     * prepareData and getCountOfNewTrainings then treat it as not new even if a later write sets
     * the training's flag again. This lasts until clear or clearContent empties that provider.
     */
    fun clearIsNew(id: Int) {
        trainingProvider.clearIsNew(id)
        isNewProvider.addId(id)
    }

    fun updateIsNews(isNews: List<Pair<Int,Boolean>>) {
        trainingProvider.updateNewStatuses(isNews)
    }

    /**
     * Deletes only section, material and interaction statistics for the given trainings, found by
     * walking the tree that getTrainingsByIds builds. Training, final test, SCORM and all offline
     * statistics are kept. With no ids the tree covers every training, so all such statistics go.
     */
    fun deleteTrainingStatisticsByIds(vararg ids: Int) {
        val trainings = getTrainingsByIds(* ids)
        val interactionStatisticIds = mutableListOf<Int>()
        val materialStatisticIds = mutableListOf<Int>()
        val sectionStatisticId = mutableListOf<Int>()
        // Statistic rows are deleted by the ids of their section, material or interaction, because
        // those tables share ids with the content they describe.
        for (training in trainings) {
            training.sections?.let {
                for (section in it) {
                    for (material in section.materials) {
                        for (interaction in material.interactions) {
                            interactionStatisticIds.add(interaction.id)
                        }
                        materialStatisticIds.add(material.id)
                    }
                    sectionStatisticId.add(section.id)
                }
            }
        }
        sectionStatisticProvider.deleteListByIds(sectionStatisticId, "id")
        materialStatisticProvider.deleteListByIds(materialStatisticIds, "id")
        interactionStatisticProvider.deleteListByIds(interactionStatisticIds, "id")
    }

    /**
     * Removes sections, final tests, materials and interactions of the given trainings but keeps
     * the training rows and all statistics. The tree must be read before anything is deleted,
     * since the ids come from it.
     */
    fun deleteTrainingsContentByIds(vararg ids: Int) {
        // Final test ids are taken straight from the training ids, relying on the shared id. With
        // no ids this list is empty, even though getTrainingsByIds then returns every training.
        val finalTestIds = ids.toMutableList()
        val trainings = getTrainingsByIds(* ids)
        val materialIds = mutableListOf<Int>()
        val interactionIds = mutableListOf<Int>()
        val sectionIds = mutableListOf<Int>()
        for (training in trainings) {
            training.sections?.let {
                for (section in it) {
                    for (material in section.materials) {
                        for (interaction in material.interactions) {
                            interactionIds.add(interaction.id)
                        }
                        materialIds.add(material.id)
                    }
                    sectionIds.add(section.id)
                }
            }
        }
        sectionProvider.deleteListByIds(sectionIds, "id")
        finalTestProvider.deleteListByIds(finalTestIds, "id")
        materialProvider.deleteListByIds(materialIds, "id")
        interactionProvider.deleteListByIds(interactionIds, "id")
    }

    /**
     * Unlike the other delete methods, this one queries ids table by table without building the
     * tree. It covers only trainings that exist in the database, and offline statistics are not
     * touched.
     */
    fun deleteTrainingsByIds(vararg ids: Int) {
        val trainings = trainingProvider.getListByIds(ids.toMutableList(), "id")
        val trainingIds = trainings.map { it.id }

        // Получение статистики тренингов
        val trainingStatistics = trainingStatisticProvider.getListByIds(trainingIds, "id")
        val trainingStatIds = trainingStatistics.map { it.id }

        // Получение разделов
        val sections = sectionProvider.getByTrainingIds(trainingIds)
        val sectionIds = sections.map { it.id }

        // Получение статистики разделов
        val sectionStatistics = sectionStatisticProvider.getListByIds(sectionIds, "id")
        val sectionStatIds = sectionStatistics.map { it.id }

        // Получение материалов
        val materials = materialProvider.getBySectionIds(sectionIds)
        val materialIds = materials.map { it.id }

        // Получение статистики материалов
        val materialStatistics = materialStatisticProvider.getListByIds(materialIds, "id")
        val materialStatIds = materialStatistics.map { it.id }

        // Получение списка интеракций
        val interactionList = interactionProvider.getInteractionsListByMaterialId(materialIds)
        val interactionIds = interactionList.map { it.id }

        // Получение статистики интеракций
        val interactionStatistic = interactionStatisticProvider.getListByIds(interactionIds, "id")
        val interactionStatIds = interactionStatistic.map { it.id }

        // Получение финальных тестов
        val finalTests = finalTestProvider.getListByIds(trainingIds, "id")
        val finalTestIds = finalTests.map { it.id }

        // Получение статистики финальных тестов
        val finalTestStatistics = finalTestStatisticProvider.getListByIds(finalTestIds.toMutableList(), "id")
        val finalTestStatIds = finalTestStatistics.map { it.id }

        // Получение статистики scorm
        val scormStatistics = scormStatisticProvider.getListByIds(trainingIds, "id")
        val scormStatIds = scormStatistics.map { it.id }

        // Удаление контента
        scormStatisticProvider.deleteListByIds(scormStatIds, "id")
        finalTestStatisticProvider.deleteListByIds(finalTestStatIds.toMutableList(), "id")
        finalTestProvider.deleteListByIds(finalTestIds, "id")
        interactionStatisticProvider.deleteListByIds(interactionStatIds, "id")
        interactionProvider.deleteListByIds(interactionIds.toMutableList(), "id")
        materialStatisticProvider.deleteListByIds(materialStatIds, "id")
        materialProvider.deleteListByIds(materialIds.toMutableList(), "id")
        sectionStatisticProvider.deleteListByIds(sectionStatIds, "id")
        sectionProvider.deleteListByIds(sectionIds, "id")
        trainingStatisticProvider.deleteListByIds(trainingStatIds, "id")
        trainingProvider.deleteListByIds(trainingIds.toMutableList(), "id")
    }

    /**
     * Stores a downloaded model table by table, from categories down to SCORM statistics. Only the
     * online statistic tables are written. Offline records and the isNew list are left as they
     * are.
     */
    fun addAll(dbModel: LearnDatabaseNewModel) {
        trainingCategoryProvider.addList(dbModel.categories)
        trainingProvider.addList(dbModel.trainings.toMutableList())
        trainingStatisticProvider.addList(dbModel.trainingStatistics)
        sectionProvider.addList(dbModel.sections)
        sectionStatisticProvider.addList(dbModel.sectionStatistic)
        materialProvider.addList(dbModel.materials.toMutableList())
        materialStatisticProvider.addList(dbModel.materialStatistic)
        interactionProvider.addList(dbModel.interaction.toMutableList())
        interactionStatisticProvider.addList(dbModel.interactionStatistic)
        finalTestProvider.addList(dbModel.finalTests)
        // The server keeps no last attempt, so the one stored on the device stays.
        dbModel.finalTestStatistic.forEach { new ->
            finalTestStatisticProvider.getObject(new.id)?.let {
                new.lastUserScores = it.lastUserScores
                new.lastUserResults = it.lastUserResults
            }
        }
        finalTestStatisticProvider.addList(dbModel.finalTestStatistic.toMutableList())
        scormStatisticProvider.addList(dbModel.scormStatistics)
    }

    /**
     * Empties every content and online statistic table, plus offline final test statistics, the
     * material video settings and the isNew list. Offline training, material, interaction and
     * SCORM statistics are not deleted here.
     */
    @Throws(SQLException::class)
    fun clear() {
        trainingCategoryProvider.deleteAll()
        trainingProvider.deleteAll()
        trainingStatisticProvider.deleteAll()
        sectionProvider.deleteAll()
        sectionStatisticProvider.deleteAll()
        materialProvider.deleteAll()
        materialStatisticProvider.deleteAll()
        interactionProvider.deleteAll()
        interactionStatisticProvider.deleteAll()
        finalTestProvider.deleteAll()
        finalTestStatisticProvider.deleteAll()
        finalTestOfflineStaticProvider.deleteAll()
        scormStatisticProvider.deleteAll()
        materialTestSettingsProvider.deleteAll()
        isNewProvider.deleteAll()
    }

    /**
     * Narrower than clear: content tables, final test statistics and the isNew list are emptied.
     * Training, section, material, interaction and SCORM statistics are kept, and so are all
     * offline records.
     */
    @Throws(SQLException::class)
    fun clearContent() {
        trainingCategoryProvider.deleteAll()
        trainingProvider.deleteAll()
        sectionProvider.deleteAll()
        materialProvider.deleteAll()
        interactionProvider.deleteAll()
        finalTestProvider.deleteAll()
        finalTestStatisticProvider.deleteAll()
        isNewProvider.deleteAll()
    }

    fun deleteCategoryByIds(vararg ids: Int) {
        trainingCategoryProvider.deleteListByIds(ids.toList(), "id")
    }

    /**
     * Public entry to the training merger; prepareData and getOrCreateTrainingOfflineStatistic
     * both use it, so they combine online and offline training records the same way.
     */
    fun getMergedTrainingStatistic(online: List<TrainingStatistic>,
                                          offline: List<TrainingOfflineStatistic>): List<TrainingStatistic> {
        return trainingStatisticMerger.mergeList(online, offline)

    }

    fun getMergedFinalTestStatistic(online: List<FinalTestStatistic>,
                                    offline: List<FinalTestOfflineStatistic>): List<FinalTestStatistic> {
        return finalTestStatisticMerger.mergeList(online, offline)

    }
    /**
     * The attached statistic is the merged online and offline result in offline form, or a new
     * empty offline record when there is none.
     */
    fun getFinalTest(finalTestId: Int): FinalTest {
        val finalTest = finalTestProvider.getObject(finalTestId)
        finalTest.finalTestStatistic = getOrCreateFinalTestOfflineStatistic(finalTestId)
        return finalTest
    }

    /**
     * A missing name comes back as an empty string rather than null.
     */
    fun getTrainingName(trainingId: Int): String = trainingProvider.getName(trainingId).orEmpty()

    fun getIntearactionName(interactionId: Int):String =
            interactionProvider.getName(interactionId).orEmpty()

    /**
     * Merges the single online and offline record for the training and turns the result into an
     * offline record the caller can edit and pass to addTrainingStatistic. When the merge yields
     * nothing, a new record for trainingId is created.
     */
    fun getOrCreateTrainingOfflineStatistic(trainingId: Int): TrainingOfflineStatistic {
        val trainingStatistic = getMergedTrainingStatistic(listOf(trainingStatisticProvider.getObject(trainingId)), listOf(trainingOfflineStatisticProvider.getObject(trainingId))).firstOrNull()
        return trainingStatistic?.let { TrainingOfflineStatistic(it) } ?: TrainingOfflineStatistic(trainingId)
    }

    fun getOrCreateMaterialOfflineStatistic(materialId: Int): MaterialOfflineStatistic {
        val materialStatistic = mergeMaterialStatistic(listOf(materialStatisticProvider.getObject(materialId)), listOf(materialOfflineStatisticProvider.getObject(materialId))).firstOrNull()
        // Only id, sectionId and userDuration carry over from the merged statistic. The fallback
        // sets only the id.
        return materialStatistic?.let { MaterialOfflineStatistic(it.id,it.sectionId,it.userDuration) } ?: MaterialOfflineStatistic().apply { id = materialId }
    }

    /**
     * A startTime of 0 counts as unset and is stamped with the current time in seconds; any other
     * value is kept, so saving the same record again does not move its start.
     */
    fun addTrainingStatistic(trainingStatistic: TrainingOfflineStatistic) {
        if (trainingStatistic.startTime == 0L) {
            trainingStatistic.startTime = SystemExt.currentTimeSeconds()
        }
        trainingOfflineStatisticProvider.addObject(trainingStatistic)
    }

    fun getFinalTestSettings(id: Int): TestSettings? = trainingProvider.getTrainingSettings(id)

    /**
     * Returns null when the merger produces nothing for this id.
     */
    fun getFinalTestStatistic(finalTestId: Int): FinalTestStatistic? {
        return getMergedFinalTestStatistic(listOf(finalTestStatisticProvider.getObject(finalTestId)),
                                                               listOf(finalTestOfflineStaticProvider.getObject(finalTestId)))
                .firstOrNull()
    }

    fun getOrCreateFinalTestOfflineStatistic(finalTestId: Int): FinalTestOfflineStatistic {
        val finalTestStatistic = getFinalTestStatistic(finalTestId)
        // Unlike the other getOrCreate methods, the fallback here is built without an id.
        return finalTestStatistic?.let { FinalTestOfflineStatistic(it) } ?: FinalTestOfflineStatistic()
    }

    fun addFinalTestStatistic(finalTestStatistic: FinalTestOfflineStatistic) {
        finalTestOfflineStaticProvider.addObject(finalTestStatistic)
    }

    /**
     * Returns null when no material has this id; otherwise its statistic is the merged online and
     * offline record, or null if the merge gives nothing.
     */
    fun getMaterial(id: Int): Material? {
        val material = materialProvider.getObject(id)
        material?.let {
            val materialStatistic = materialStatisticProvider.getObject(id)
            val materialOfflineStatistic = materialOfflineStatisticProvider.getObject(id)
            it.materialStatistic = mergeMaterialStatistic(listOf(materialStatistic), listOf(materialOfflineStatistic)).firstOrNull()
        }
        return material
    }

    /**
     * Only the online list is filtered for nulls, because the offline list's element type is
     * already non-null.
     */
    private fun mergeMaterialStatistic(statistic: List<MaterialStatistic?>,
                                   statisticOffline: List<MaterialOfflineStatistic>) = materialStatisticMerger.mergeList(statistic.filterNotNull(), statisticOffline)


    /**
     * Both lists drop nulls, so a record missing from either table simply takes no part in the
     * merge.
     */
    private fun mergeInteractionStatistic(statistic: List<InteractionStatistic?>,
                                      statisticOffline: List<InteractionOfflineStatistic?>) = interactionStatisticMerger.mergeList(statistic.filterNotNull(), statisticOffline.filterNotNull())


    fun addMaterialOfflineStatistic(statistic: MaterialOfflineStatistic) {
        materialOfflineStatisticProvider.addObject(statistic)
    }

    /**
     * Same pattern as getMaterial: null when the interaction is absent, otherwise the merged
     * statistic is attached.
     */
    fun getInteraction(id: Int): Interaction? {
        val interaction = interactionProvider.getObject(id)
        interaction?.let {
            val interactionStatistic = interactionStatisticProvider.getObject(id)
            val interactionOfflineStatistic = interactionOfflineStatisticProvider.getObject(id)
            it.interactionStatistic = mergeInteractionStatistic(listOf(interactionStatistic), listOf(interactionOfflineStatistic)).firstOrNull()
        }
        return interaction
    }

    fun addInteractionStatistic(statistic: InteractionOfflineStatistic) {
        interactionOfflineStatisticProvider.addObject(statistic)
    }

    /**
     * SCORM statistics are keyed by training id, both online and offline.
     */
    fun getOrCreateScormOfflineStatistic(trainingId: Int): ScormOfflineStatistic {
        val scormStatistic = mergeScormStatistic(listOf(scormStatisticProvider.getObject(trainingId)), listOf(scormOfflineStatisticProvider.getObject(trainingId))).firstOrNull()
        return scormStatistic?.let { ScormOfflineStatistic(it) } ?: ScormOfflineStatistic(trainingId)
    }

    private fun mergeScormStatistic(online: List<ScormStatistic?>,
                                      offline: List<ScormOfflineStatistic?>): List<ScormStatistic> {
        return scormStatisticMerger.mergeList(online.filterNotNull(), offline.filterNotNull())
    }

    /**
     * Used only by prepareData, to combine the SCORM table with the records taken from training
     * statistics before offline records are applied.
     */
    private fun mergeScormImportedStatistic(online: List<ScormStatistic?>,
                                    imported: List<ScormStatistic?>): List<ScormStatistic> {
        return scormImportedStatisticMerger.mergeList(online.filterNotNull(), imported.filterNotNull())
    }

    /**
     * Counts trainings flagged new whose id is not in the isNew list. Example: flagged trainings
     * 1, 2 and 3 with the list holding [2] give 2. An SQLException is printed and the count falls
     * back to 0.
     */
    fun getCountOfNewTrainings(): Int {
        return try {
            val isNewTrainings = trainingProvider.getIsNewAllTrainings().toMutableList()
            val list = isNewProvider.list
            isNewTrainings.filterNot { list.map { it.id }.contains(it.id) }.size
        } catch (e: SQLException) {
            e.printStackTrace()
            0
        }
    }

    fun addScormStatistic(scormStatistic: ScormOfflineStatistic) {
        scormOfflineStatisticProvider.addObject(scormStatistic)
    }

    fun getQualityDownloadableList(): List<Training> {
        return trainingProvider.getQualityDownloadsList()
    }

    /**
     * Builds a partial tree holding only this material, its section and its training; other
     * sections and materials are left out and no statistics are attached. The material, section
     * and training are all expected to exist.
     */
    fun getHierarchyByMaterialId(materialId: Int): Training {
        val material = materialProvider.getObject(materialId)
        val section = sectionProvider.getObject(material.sectionId)
        val training = trainingProvider.getObject(section.trainingId)
        section.materials = arrayListOf(material)
        training.sections = arrayListOf(section)
        return training
    }

}
