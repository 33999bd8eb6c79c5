/*
 * Reads online longread page statistics, keyed by string, for a collection of material ids. A
 * SQLException is printed and yields an empty list.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LongreadPageStatisticProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
        DaoExtender<String, LongreadPageStatistic>(daoProvider, LongreadPageStatistic::class.java) {

    fun getByMaterialIds(ids: Collection<Int>): List<LongreadPageStatistic> = try {
        // Only rows whose material_id is in ids are returned, with no ordering applied.
        dao.queryBuilder().where().`in`("material_id", ids).query()
    } catch (e: SQLException) {
        e.printStackTrace()
        emptyList()
    }

}
