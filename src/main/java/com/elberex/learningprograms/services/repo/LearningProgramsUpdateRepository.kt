/*
 * Works out which learning-program records held locally must be refreshed or removed, by comparing
 * update timestamps from the server with those stored in the database. getFromNetwork gathers six
 * timestamp lists from the server, some of them built from lists fetched earlier in the same call,
 * and returns them together. addToDatabase takes the mapped model, reads the matching stored lists
 * through the compound provider, and computes id and uuid lists of entries to update and to
 * delete. These results are written into the one updatedAtData instance, which getFromCache
 * returns, while addToCache does nothing and getFromDatabase returns an empty model.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.repository.DataRepositoryWithErrorChecker
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageUpdateDto
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.services.LearningProgramsApiService
import java.sql.SQLException

/**
 * moduleId limits only the stored learning programs and program statistics read in addToDatabase;
 * materials, longread pages and the other statistics are read without it.
 */
class LearningProgramsUpdateRepository(
    val moduleId: Int
) : DataRepositoryWithErrorChecker<LearningProgramsNetworkUpdatedAt, LearningProgramsDatabaseUpdatedAt>(
    memoryData = null,
    networkModelToDatabaseModelMapper = LearningProgramsUpdatedAtMapper()
) {

    /**
     * Internal rather than private, so it stays visible inside the module; the network closures
     * below receive this repository as their first argument.
     */
    internal val api: LearningProgramsApiService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)

    private val compoundProvider: LearningProgramsCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    /**
     * The only result holder: addToDatabase overwrites its fields in place, and getFromCache
     * returns this same instance, so anyone holding it sees the latest lists.
     */
    private var updatedAtData: LearningProgramsDatabaseUpdatedAt = LearningProgramsDatabaseUpdatedAt()

    override suspend fun getFromCache(vararg args: Any): LearningProgramsDatabaseUpdatedAt {
        return updatedAtData
    }

    /**
     * Does not read the database; it returns a fresh model with default fields.
     */
    override suspend fun getFromDatabase(vararg args: Any): LearningProgramsDatabaseUpdatedAt {
        return LearningProgramsDatabaseUpdatedAt()
    }

    override suspend fun getFromNetwork(vararg args: Any): LearningProgramsNetworkUpdatedAt {
        val networkPrograms =
            LearningProgramsUpdateRepositoryGetFromNetworkLearningProgramsNetworkUpdatedAtClosure(this).run()
        val networkProgramStatistics =
            LearningProgramsUpdateRepositoryGetFromNetworkProgramStatisticNetworkUpdatedAtClosure(this).run()
        val networkMaterials =
            LearningProgramsUpdateRepositoryGetFromNetworkMaterialNetworkUpdatedAtClosure(this).run()
        val networkMaterialStatistics =
            LearningProgramsUpdateRepositoryGetFromNetworkMaterialStatisticsNetworkUpdatedAtClosure(this).run()
        // Longread page statistics are requested only for materials that have statistics, so this
        // call must come after the material statistics fetch.
        val materialIds = networkMaterialStatistics.map { materialStatistic -> materialStatistic.id }
        val networkLongreadPagesStatistics =
            LearningProgramsUpdateRepositoryGetFromNetworkLongreadPageStatisticUpdatedAtClosure(this, materialIds).run(startPage = 1)
        val networkLongreadPages =
            LearningProgramsUpdateRepositoryGetFromNetworkLongreadPagesUpdatedAtClosure(this, networkMaterials).run(startPage = 1)
        return LearningProgramsNetworkUpdatedAt(
            learningPrograms = networkPrograms,
            learningProgramStatistics = networkProgramStatistics,
            materials = networkMaterials,
            materialStatistics = networkMaterialStatistics,
            longreadPagesStatistics = networkLongreadPagesStatistics,
            longreadPages = networkLongreadPages
        )
    }

    @Throws(SQLException::class)
    override suspend fun addToDatabase(
        dbModel: LearningProgramsDatabaseUpdatedAt,
        vararg args: Any
    ) {
        // Program lists are scoped to moduleId, while the material, longread and scorm lists below
        // are read across all modules.
        val cachedLearningPrograms =
            this.compoundProvider.getAllUpdateAtLearningPrograms(this.moduleId)
        val cachedProgramStatistics =
            this.compoundProvider.getAllUpdatedAtProgramStatistics(this.moduleId)
        val cachedMaterials = this.compoundProvider.getAllUpdatedAtMaterials()
        val cachedMaterialStatistics =
            this.compoundProvider.getAllUpdatedAtMaterialsStatistics()
        val cachedLongreadPagesStatistics =
            this.compoundProvider.getAllApdatedAtLongreadPagesStatistics()
        val cachedLongreadPages =
            this.compoundProvider.getLongreadPageFiles()
        val cachedScormStatistic =
            this.compoundProvider.getAllUpdatedAtScormStatistics()

        // Deletes are the cached entries whose id or uuid is missing from the server list. For
        // example, cached [1, 2, 3] against server [2, 3, 4] gives [1].
        val deleteLearningPrograms = getIdsOfLearningProgramForDelete(
            dbModelProgram = dbModel.networkLearningPrograms,
            cacheProgram = cachedLearningPrograms
        )
        val deleteProgramStatistics = getIdsOfStatisticForDelete(
            dbModelStatistic = dbModel.networkLearningProgramStatistics,
            cacheStatistic = cachedProgramStatistics
        )
        val deleteMaterials = getIdsOfMaterialForDelete(
            dbModelMaterial = dbModel.networkMaterials,
            cacheMaterial = cachedMaterials
        )
        val deleteMaterialStatistics = getIdsOfStatisticForDelete(
            dbModelStatistic = dbModel.networkMaterialStatistics,
            cacheStatistic = cachedMaterialStatistics
        )
        // Scorm deletions compare the server's material statistics with the stored scorm
        // statistics, since there is no separate server list for scorm.
        val deleteScormStatistics = getIdsOfStatisticForDelete(
            dbModelStatistic = dbModel.networkMaterialStatistics,
            cacheStatistic = cachedScormStatistic
        )
        val deleteLongreadPagesStatistics = getIdsOfLongreadPageStatisticsForDelete(
            dbModelStatistics = dbModel.networkLongreadPagesStatistics,
            cacheStatistics = cachedLongreadPagesStatistics
        )
        val deleteLongreadPages = getIdsOfLongreadPagesForDelete(
            dbModelPages = dbModel.networkLongreadPages,
            cachedPages = cachedLongreadPages
        )

        // Updates are the server entries that are not cached or whose timestamp changed. With
        // cached [1, 2, 3] and server [2, 3, 4], id 4 is always included and 2 and 3 only if
        // newer.
        val updateLearningPrograms =
            getIdsOfLearningProgramForUpdate(
                dbModelProgram = dbModel.networkLearningPrograms,
                cacheProgram = cachedLearningPrograms
            )
        val updateProgramStatistics =
            getIdsOfStatisticForUpdate(
                dbModelStatistic = dbModel.networkLearningProgramStatistics,
                cacheStatistic = cachedProgramStatistics
            )
        val updateMaterials =
            getIdsOfMaterialForUpdate(
                dbModelMaterial = dbModel.networkMaterials,
                cacheMaterial = cachedMaterials
            )
        val updateMaterialStatistics =
            getIdsOfStatisticForUpdate(
                dbModelStatistic = dbModel.networkMaterialStatistics,
                cacheStatistic = cachedMaterialStatistics
            )
        val updateLongreadPagesStatistics =
            getIdsOfLongreadPageStatisticsForUpdate(
                dbModelStatistic = dbModel.networkLongreadPagesStatistics,
                cacheStatistic = cachedLongreadPagesStatistics
            )
        val updateLongreadFilesForLongreadPages =
            getIdsOfLongreadFilesForLongreadPages(
                dbModelPages = dbModel.networkLongreadPages,
                cachedPages = cachedLongreadPages
            )
        // var because the scorm update list is then either cleared or narrowed, depending on args.
        var updatedScormStatisticIds =
            getIdsOfStatisticForUpdate(
                dbModelStatistic = dbModel.networkMaterialStatistics,
                cacheStatistic = cachedScormStatistic
            )
        // Scorm statistics are refreshed only for materials of the requested programs
        if (!args.contains(LearningProgramsDataRepository.WithScormStatistic)) {
            // Without the WithScormStatistic flag, no scorm statistic is scheduled for update. The
            // deletions computed above still apply.
            updatedScormStatisticIds = ArrayList()
        } else {
            // The program ids come from any ID objects passed in args.
            val ids = getIds(args)
            val materialIds =
                this.compoundProvider.getMaterialIdsByProgramIds(ids.toList())
            // Keeps the order of the update list. For example, updates [10, 11, 12] with program
            // materials [11, 12, 20] leave [11, 12].
            val keptIds = ArrayList<Int>(updatedScormStatisticIds.size)
            for (materialId in updatedScormStatisticIds) {
                if (materialIds.contains(materialId)) {
                    keptIds.add(materialId)
                }
            }
            updatedScormStatisticIds = keptIds
        }

        // Assigns every result list at once on the shared instance. Fields with the same name as a
        // local are written through this, so the local is not assigned to itself.
        updatedAtData.run {
            this.updateLearningPrograms = updateLearningPrograms
            updateLearningProgramStatistics = updateProgramStatistics
            this.updateMaterials = updateMaterials
            this.updateMaterialStatistics = updateMaterialStatistics
            updatedLongreadPageStatistics = updateLongreadPagesStatistics
            updatedLongreadPageFilesByLongreadIds = updateLongreadFilesForLongreadPages
            this.updateScormStatistics = updatedScormStatisticIds
            this.deleteScormStatistics = deleteScormStatistics
            this.deleteLearningPrograms = deleteLearningPrograms
            deleteLearningProgramStatistics = deleteProgramStatistics
            this.deleteMaterials = deleteMaterials
            this.deleteMaterialStatistics = deleteMaterialStatistics
            deletedLongreadPageStatistics = deleteLongreadPagesStatistics
            deletedLongreadPageFiles = deleteLongreadPages
        }
    }

    /**
     * Ignores args that are not ID and drops IDs whose id is null, so a call with no IDs gives an
     * empty array.
     */
    private fun getIds(args: Array<out Any?>): IntArray {
        return args.filterIsInstance<LearningProgramsDataRepository.ID>()
            .mapNotNull(LearningProgramsDataRepository.ID::id)
            .toIntArray()
    }

    /**
     * Returns the longreadId of every page that is new or changed, not the page uuids. distinct
     * collapses several changed pages of one longread, so two changed pages of longread 5 give
     * [5].
     */
    private fun getIdsOfLongreadFilesForLongreadPages(
        dbModelPages: List<LongreadPageUpdateDto>,
        cachedPages: List<ProgramMaterialLongreadPage>
    ) : List<Int> {
        return dbModelPages.filter { dbModelPageToUpdate ->
            val cachePageToUpdate =
                cachedPages.firstOrNull { cachedLongreadPage ->
                    cachedLongreadPage.uuid == dbModelPageToUpdate.uuid
                }
            if (cachePageToUpdate == null) {
                return@filter true
            } else {
                // A page counts as changed if the server timestamp is newer, or if the server
                // sends 0 and the cached value differs. Server 0 with cache 500 gives true; server
                // 0 with cache 0 gives false; server 400 with cache 500 gives false.
                return@filter ((dbModelPageToUpdate.updatedAt == 0L) && (dbModelPageToUpdate.updatedAt != cachePageToUpdate.updatedAt)) || (dbModelPageToUpdate.updatedAt > cachePageToUpdate.updatedAt)
            }
        }.map { longreadPageWithFile -> longreadPageWithFile.longreadId }.distinct()
    }

    /**
     * Matches on uuid instead of id and returns uuids, using the same new-or-changed rule as the
     * other update checks.
     */
    private fun getIdsOfLongreadPageStatisticsForUpdate(
        dbModelStatistic: List<LongreadPageStatisticUpdatedAtDto>,
        cacheStatistic: List<LongreadPageStatisticUpdatedAtDto>
    ) = ArrayList(dbModelStatistic.filter { statisticDto ->
        val cacheStatisticDto =
            cacheStatistic.firstOrNull { cacheDto -> cacheDto.uuid == statisticDto.uuid }
        if (cacheStatisticDto == null) {
            return@filter true
        }
        return@filter ((statisticDto.updatedAt == 0L) && (statisticDto.updatedAt != cacheStatisticDto.updatedAt)) || statisticDto.updatedAt > cacheStatisticDto.updatedAt
    }.map { it.uuid })

    /**
     * firstOrNull takes the first cached entry with the same id. A server id that appears twice is
     * added twice, because no distinct is applied here.
     */
    private fun getIdsOfLearningProgramForUpdate(
        dbModelProgram: List<UpdatedAtDto>,
        cacheProgram: List<UpdatedAtDto>
    ): ArrayList<Int> {
        return ArrayList(dbModelProgram.filter { learningProgramDto ->
            val cacheProgramDto =
                cacheProgram.firstOrNull { cacheDto -> cacheDto.id == learningProgramDto.id }
            if (cacheProgramDto == null) {
                return@filter true
            }
            // A timestamp of 0 from the server marks the entry for update whenever the cached
            // value is not also 0. Otherwise only a strictly greater timestamp counts, so an older
            // server value is ignored.
            return@filter ((learningProgramDto.updatedAt == 0L) && (learningProgramDto.updatedAt != cacheProgramDto.updatedAt)) || learningProgramDto.updatedAt > cacheProgramDto.updatedAt
        }.map { it.id })
    }

    private fun getIdsOfStatisticForUpdate(
        dbModelStatistic: List<UpdatedAtDto>,
        cacheStatistic: List<UpdatedAtDto>
    ): ArrayList<Int> {
        return ArrayList(dbModelStatistic.filter { statisticDto ->
            val cacheStatisticDto =
                cacheStatistic.firstOrNull { cacheDto -> cacheDto.id == statisticDto.id }
            if (cacheStatisticDto == null) {
                return@filter true
            }
            return@filter ((statisticDto.updatedAt == 0L) && (statisticDto.updatedAt != cacheStatisticDto.updatedAt)) || statisticDto.updatedAt > cacheStatisticDto.updatedAt
        }.map { it.id })
    }

    /**
     * Unlike the other update checks, materials have no zero-timestamp rule: server 0 with cache
     * 500 is not an update, and only a strictly newer timestamp or an uncached id counts.
     */
    private fun getIdsOfMaterialForUpdate(
        dbModelMaterial: List<UpdatedAtDto>,
        cacheMaterial: List<UpdatedAtDto>
    ): ArrayList<Int> {
        return ArrayList(dbModelMaterial.filter { learningProgramDto ->
            val cacheProgramDto =
                cacheMaterial.firstOrNull { cacheDto -> cacheDto.id == learningProgramDto.id }
            if (cacheProgramDto == null) {
                return@filter true
            }
            return@filter learningProgramDto.updatedAt > cacheProgramDto.updatedAt
        }.map { it.id })
    }

    /**
     * Filters the cached list, so the result contains only ids that exist locally; server-only ids
     * never appear here.
     */
    private fun getIdsOfLearningProgramForDelete(
        dbModelProgram: List<UpdatedAtDto>,
        cacheProgram: List<UpdatedAtDto>
    ): ArrayList<Int> {
        return ArrayList(cacheProgram.filterNot { learningProgramDto ->
            dbModelProgram.any { dbProgramDto -> dbProgramDto.id == learningProgramDto.id }
        }.map { it.id })
    }

    /**
     * Same removal rule as the id-based checks, but matching and returning uuids.
     */
    private fun getIdsOfLongreadPageStatisticsForDelete(
        dbModelStatistics: List<LongreadPageStatisticUpdatedAtDto>,
        cacheStatistics: List<LongreadPageStatisticUpdatedAtDto>
    ) = ArrayList(cacheStatistics.filterNot { learningProgramDto ->
        dbModelStatistics.any { dbProgramDto -> dbProgramDto.uuid == learningProgramDto.uuid }
    }.map { it.uuid })

    /**
     * Compares server page DTOs with stored page rows by uuid and returns the uuids of stored
     * pages the server no longer lists.
     */
    private fun getIdsOfLongreadPagesForDelete(
        dbModelPages: List<LongreadPageUpdateDto>,
        cachedPages: List<ProgramMaterialLongreadPage>
    ) = ArrayList(cachedPages.filterNot { cachedPage ->
        dbModelPages.any { dbModelPage -> dbModelPage.uuid == cachedPage.uuid }
    }.map { it.uuid })

    private fun getIdsOfStatisticForDelete(
        dbModelStatistic: List<UpdatedAtDto>,
        cacheStatistic: List<UpdatedAtDto>
    ): ArrayList<Int> {
        return ArrayList(cacheStatistic.filterNot { learningProgramDto ->
            dbModelStatistic.any { dbProgramDto -> dbProgramDto.id == learningProgramDto.id }
        }.map { it.id })
    }

    private fun getIdsOfMaterialForDelete(
        dbModelMaterial: List<UpdatedAtDto>,
        cacheMaterial: List<UpdatedAtDto>
    ): ArrayList<Int> {
        return ArrayList(cacheMaterial.filterNot { learningProgramDto ->
            dbModelMaterial.any { dbProgramDto -> dbProgramDto.id == learningProgramDto.id }
        }.map { it.id })
    }

    /**
     * Nothing is cached here, because the result lists are kept in updatedAtData by addToDatabase.
     */
    override suspend fun addToCache(
        model: LearningProgramsDatabaseUpdatedAt,
        vararg args: Any
    ) = Unit
}
