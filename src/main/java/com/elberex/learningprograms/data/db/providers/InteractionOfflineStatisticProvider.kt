/*
 * Reads and deletes offline interaction statistic rows by material through the DAO inherited from
 * DaoExtender. The two list queries catch SQLException, print it and return an empty list. The
 * delete does not catch it, so its failures reach the caller.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InteractionOfflineStatisticProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
        DaoExtender<Int, InteractionOfflineStatistic>(daoProvider, InteractionOfflineStatistic::class.java){

    /**
     * True when a row with this primary key is present.
     */
    fun contains(id: Int): Boolean {
        return with(dao){
            idExists(id)
        }
    }

    /**
     * Filters on the material_id column. Any SQLException falls through to the empty list below.
     */
    fun getByMaterialId(materialId: Int): List<InteractionOfflineStatistic>{
        try {
            return with(dao) {
                queryBuilder().apply {
                    where().eq("material_id", materialId)
                }.query()
            }
        } catch (e: SQLException){
            e.printStackTrace()
        }

        return listOf()
    }

    /**
     * Same as getByMaterialId, but matches every material id in the collection with one IN clause.
     */
    fun getByMaterialIds(ids: Collection<Int>): List<InteractionOfflineStatistic> {
        try {
            return with(dao) {
                queryBuilder().apply {
                    where().`in`("material_id", ids)
                }.query()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return listOf()
    }

    /**
     * This is the only method here that lets SQLException escape.
     */
    fun deleteByMaterialIds(ids: Set<Int>) {
        with(dao) {
            deleteBuilder().apply {
                where().`in`("material_id", ids)
            }.delete()
        }
    }


}
