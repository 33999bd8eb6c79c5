/*
 * Stores the questions of test materials. update replaces the question sets of the materials it is
 * given. The readers fetch full questions by material or by question id, or only question ids by
 * material. Failed reads give an empty list.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestQuestionsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, ProgramMaterialTestQuestion>(
        daoProvider,
        ProgramMaterialTestQuestion::class.java
    ) {

    /**
     * For each material id present in items, all stored questions are deleted before the given
     * ones are written, in one batch call; other materials keep their questions. Because the
     * delete comes first, swapping the order would erase the rows just written.
     */
    fun update(items: List<ProgramMaterialTestQuestion>) {
        try {
            dao.callBatchTasks {
                val deleteBuilder = dao.deleteBuilder()
                deleteBuilder.where()
                    .`in`("material_id", items.map { it.materialId }.distinct())
                deleteBuilder.delete()
                items.forEach {
                    dao.createOrUpdate(it)
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getForMaterialId(materialId: Int): List<ProgramMaterialTestQuestion> {
        return try {
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where().eq("material_id", materialId)
            queryBuilder.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Only the id column is loaded and then mapped to ints; a failed query returns an empty list
     * without printing anything.
     */
    fun getIdsByMaterialsId(ids: List<Int>): List<Int> {
        return try {
            dao.queryBuilder()
                .selectColumns("id")
                .where()
                .`in`("material_id", ids)
                .query().map { it.id }
        } catch (e: SQLException) {
            emptyList()
        }
    }

    /**
     * The list is matched against the question id column, not material_id, despite the parameter's
     * name.
     */
    fun getByIds(materialId: List<Int>): List<ProgramMaterialTestQuestion> {
        return getListByIds(materialId, "id")
    }
}
