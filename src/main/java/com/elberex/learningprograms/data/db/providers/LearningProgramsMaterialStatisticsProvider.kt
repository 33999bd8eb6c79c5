/*
 * Accesses per-material statistic rows keyed by material id. It offers a full-table read plus
 * column-level reads and updates of attempt, start_time and is_checked. Every method catches
 * SQLException, prints it and falls back to an empty list, 0 or no change. Callers therefore
 * cannot tell a database failure from a missing row.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsMaterialStatisticsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
        DaoExtender<Int, LearningProgramMaterialStatistic>(daoProvider, LearningProgramMaterialStatistic::class.java){

    /**
     * Loads every row with no filter.
     */
    fun getMaterialStatisticsLearningPrograms(): List<LearningProgramMaterialStatistic> {
        try {
            return with(dao) {
                queryBuilder().query()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return listOf()
    }

    /**
     * Loads only the attempt column. An absent row gives 0, the same as a failure.
     */
    fun getAttempt(materialId: Int): Int{
        try {
            return with(dao) {
                queryBuilder().apply {
                    selectColumns("attempt")
                    where().idEq(materialId)
                }.queryForFirst()?.attempt ?: 0
            }
        } catch (e: SQLException){
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Loads only start_time. A missing row or an error both give 0.
     */
    fun getStartTime(materialId: Int): Long{
        try {
            return with(dao) {
                queryBuilder().apply {
                    selectColumns("start_time")
                    where().idEq(materialId)
                }.queryForFirst()?.startTime ?: 0L
            }
        } catch (e: SQLException){
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Writes attempt only to the row with this id. If no such row exists, nothing changes and no
     * error is raised.
     */
    fun setAttempt(materialId: Int, attempt: Int) {
        try {
            with(dao){
                updateBuilder().also {builder ->
                    builder.updateColumnValue("attempt", attempt)
                    builder.where().idEq(materialId)
                }.update()
            }
        } catch (e: SQLException){
            e.printStackTrace()
        }
    }

    /**
     * Clears is_checked for this id. The update count is discarded, so a missing row goes
     * unnoticed.
     */
    fun dropChecked(id: Int) {
        try {
            with(dao) {
                updateBuilder().also {
                    it.updateColumnValue("is_checked", false)
                    it.where().idEq(id)
                }.update()
            }
        } catch (e: SQLException){
            e.printStackTrace()
        }
    }
}
