/*
 * Queries Section rows by one training id, by a set of training ids, or all at once, through the
 * injected dao. Most lookups sort by the order column ascending. SQLException is printed and
 * becomes an empty list or null.
 */
package com.elberex.learn.data.db.providers.training

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.training.Section
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import java.util.ArrayList
import javax.inject.Inject

class SectionProvider @Inject constructor(@LearnDao daoProvider: DaoProvider) :
        DaoExtender<Int, Section>(daoProvider, Section::class.java) {


    fun getSectionsByTrainingId(trainingId: Int): List<Section> =
            try {
                dao.queryBuilder().apply {
                    where().eq("training_id", trainingId)
                    // The true argument means ascending, so a section with order 1 comes before
                    // one with order 3.
                    orderBy("order", true)
                }.query()
            } catch (e: SQLException) {
                e.printStackTrace()
                ArrayList<Section>()
            }


    fun getByTrainingIds(trainingIds: Collection<Int>): List<Section> =
        try {
            dao.queryBuilder().apply {
                where().apply {
                    // Same filter as getSectionsByTrainingIds below, but this one also adds the
                    // ascending sort on order.
                    `in`("training_id", trainingIds)
                }
            }.apply {
                orderBy("order", true)
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList<Section>()
        }


    fun getSections(): List<Section> =
            try {
                dao.queryBuilder().apply {
                    orderBy("order", true)
                }.query()
            } catch (e: SQLException) {
                e.printStackTrace()
                ArrayList<Section>()
            }


    private fun deleteSectionsByTrainingId(trainingId: Int) {
        try {
            // Builds a DELETE filtered on training_id, prepares it and runs it as one statement,
            // so the rows are removed without being loaded first.
            dao.deleteBuilder().apply {
                where().eq("training_id", trainingId)
            }.let {
                it.prepare().apply {
                    dao.delete(this)
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getSectionsPreview(sectionId: Int): Section? {
        return try {
            dao.queryBuilder().apply {
                // Only these three columns are read, so other fields of the returned Section are
                // not filled from the row. A missing id or an error gives null.
                selectColumns("name", "tasks", "training_id")
                orderBy("order", true)
            }.where().apply {
                idEq(sectionId)
            }.queryForFirst()
        } catch (e: SQLException) {
            e.printStackTrace()
            null
        }
    }

    fun getSectionsByTrainingIds(trainingIds: List<Int>): List<Section> {
        return try {
            dao.queryBuilder().apply {
                where().`in`("training_id", trainingIds)
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }
}
