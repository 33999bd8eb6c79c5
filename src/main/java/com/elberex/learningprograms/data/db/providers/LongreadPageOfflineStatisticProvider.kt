/*
 * Reads and deletes offline statistics of longread pages, which are keyed by string and selected
 * by their material_id column. Both methods catch SQLException and print it: the read then returns
 * an empty list, and the delete simply returns without reporting the failure.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LongreadPageOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LongreadPageOfflineStatisticProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
        DaoExtender<String, LongreadPageOfflineStatistic>(daoProvider, LongreadPageOfflineStatistic::class.java) {

    fun getByMaterialIds(ids: Collection<Int>): List<LongreadPageStatistic> = try {
        dao.queryBuilder().where().`in`("material_id", ids).query()
    }catch (e: SQLException){
        e.printStackTrace()
        emptyList()
    }

    fun deleteByMaterialIds(ids: List<Int>) {
        try {
            val deletingBuilder = dao.deleteBuilder()
            val builder = deletingBuilder.where()
            builder.`in`("material_id",ids)
            // Removes every row whose material_id is in ids in one statement; the where clause
            // must be built on the delete builder before this call.
            deletingBuilder.delete()
        } catch (e: SQLException){
            e.printStackTrace()
        }
    }

}
