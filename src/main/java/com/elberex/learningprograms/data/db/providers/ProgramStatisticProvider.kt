/*
 * Reads and updates flags on LearningProgramStatistic rows through the DAO inherited from
 * DaoExtender, which is built from the injected LearnProgramsDaoProvider. Two queries return the
 * ids of a module's rows whose flag is true, and one method writes the is_new flag of a single
 * row. Each method catches SQLException and prints it. The queries then return an empty list and
 * the update changes nothing, so callers never see the exception.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class ProgramStatisticProvider @Inject @Throws(SQLException::class) constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, LearningProgramStatistic>(daoProvider as DaoProvider, LearningProgramStatistic::class.java) {

    fun getIsCheckedIds(moduleId: Int): List<Int> {
        return try {
            // A row is kept only when its flag is true and its module_id matches, and each kept
            // row is reduced to its id.
            dao.queryBuilder().selectColumns("isChecked").where().eq("isChecked", true)
                .and().eq("module_id", moduleId).query().map { element -> element.id }
        } catch (e: SQLException) {
            e.printStackTrace()

            emptyList()
        }
    }

    fun getIsNewIds(moduleId: Int): List<Int> {
        return try {
            dao.queryBuilder().selectColumns("is_new").where().eq("is_new", true)
                .and().eq("module_id", moduleId).query().map { element -> element.id }
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun updateIsNew(id: Int, isNew: Boolean) {
        try {
            val builder = dao.updateBuilder()

            builder.updateColumnValue("is_new", isNew)
            builder.where().idEq(id)
            // Only the row whose id matches is written, so an unknown id updates no rows.
            builder.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
