/*
 * Stores the pages of longreads. update replaces every page set it touches, and the two readers
 * fetch pages by one or several longread ids. SQL errors are printed and swallowed, so the readers
 * return an empty list on failure.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialLongreadPagesProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<String, ProgramMaterialLongreadPage>(
        daoProvider,
        ProgramMaterialLongreadPage::class.java
    ) {

    /**
     * Every longread present in items loses all its stored pages before the given ones are
     * written. Pages missing from items are removed, while longreads not in items are left
     * untouched.
     */
    fun update(items: List<ProgramMaterialLongreadPage>) {
        try {
            // The delete runs first inside the batch call; reversing the order would erase the
            // pages just written.
            dao.callBatchTasks {
                val deleteBuilder = dao.deleteBuilder()
                deleteBuilder.where()
                    .`in`("longread_id", items.map { it.longreadId }.toSet())
                deleteBuilder.delete()
                items.forEach {
                    dao.createOrUpdate(it)
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getPagesByLongreadIds(ids: List<Int>): List<ProgramMaterialLongreadPage> {
        try {
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where().`in`("longread_id", ids)
            return queryBuilder.query()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return emptyList()
    }

    /**
     * The argument is matched against longread_id despite its name.
     */
    fun getPagesByLongreadId(articleId: Int): List<ProgramMaterialLongreadPage> {
        return try {
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where().eq("longread_id", articleId)
            queryBuilder.query()

        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }
}
