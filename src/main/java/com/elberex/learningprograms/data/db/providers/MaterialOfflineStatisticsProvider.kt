/*
 * Keeps offline statistics for program materials, keyed by material id, with batch deletion, reads
 * of attempt and start time, and an in-place duration update. Object caching is turned off for the
 * DAO when the provider is built, before any method runs. Read and update failures are printed and
 * turned into 0, 0L or a skipped update rather than thrown; deleteByIds has no such catch.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import java.util.concurrent.Callable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MaterialOfflineStatisticsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, ProgramMaterialOfflineStatistic>(daoProvider,
        ProgramMaterialOfflineStatistic::class.java) {

    init {
        dao.setObjectCache(false)
    }

    fun deleteByIds(sendedIds: Set<Int>) {
        // The deletion of all ids through the inherited deleteListByIds, matched on the id column,
        // runs as one batch task.
        dao.callBatchTasks(Callable {
            deleteListByIds(sendedIds,"id")
        })
    }

    fun getAttempt(materialId: Int): Int {
        return try {
            // Both offline_attempts and attempt are selected, but only attempt is read; a missing
            // row or a SQLException gives 0.
            dao.queryBuilder()
                    .selectColumns("offline_attempts")
                    .selectColumns("attempt").apply {
                        where().idEq(materialId)
                    }.queryForFirst()?.attempt ?: 0
        }catch (e: SQLException){
            e.printStackTrace()
            0
        }
    }

    fun getStartTime(materialId: Int): Long {
        return try {
            // Returns 0L when no row has this id or when the query fails.
            dao.queryBuilder()
                    .selectColumns("start_time").apply {
                        where().idEq(materialId)
                    }.queryForFirst()?.startTime ?: 0L
        }catch (e: SQLException){
            e.printStackTrace()
            0L
        }
    }

    fun updateDuration(materialId: Int, duration: Long) {
        try {
            // Only the duration column is written, and only on the row whose id equals materialId;
            // if no row matches, nothing changes.
            val updatingBuilder = dao.updateBuilder().updateColumnValue("duration",duration)
            val builder = updatingBuilder.where()
            builder.idEq(materialId)
            updatingBuilder.update()
        } catch (e: SQLException){
            e.printStackTrace()
        }
    }
}
