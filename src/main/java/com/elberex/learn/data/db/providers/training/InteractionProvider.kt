/*
 * Reads and deletes Interaction rows through the injected dao, matching on the material_id column
 * or on the row id. Every method catches SQLException, prints it and falls back to an empty list
 * or null. Callers therefore cannot tell a database error from having no matching rows.
 */
package com.elberex.learn.data.db.providers.training

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.training.Interaction
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import java.util.ArrayList
import javax.inject.Inject

class InteractionProvider @Inject constructor(@LearnDao daoProvider: DaoProvider) :
    DaoExtender<Int, Interaction>(daoProvider, Interaction::class.java) {

    init {
        // Turns on the dao's object cache once, when the provider is built, before any query below
        // runs.
        dao.setObjectCache(true)
    }

    fun getInteractionsByMaterialId(materialId: Int): List<Interaction> =
        try {
            dao.queryForEq("material_id", materialId)
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList<Interaction>()
        }


    fun getInteractionsListByMaterialId(ids: List<Int>): List<Interaction> =
        try {
            dao.queryBuilder().apply {
                where().apply {
                    `in`("material_id", ids)
                }
            }.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList<Interaction>()
        }

     fun deleteByMaterialId(id: Int) {
        try {
            // Rows are first loaded with getInteractionsByMaterialId and then deleted as objects.
            // If that lookup fails, it yields an empty list, and that empty list is what gets
            // passed to delete.
            dao.delete(getInteractionsByMaterialId(id))
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getName(id: Int): String? {
        try {
            // Only the name column is selected, so the returned object carries just that field. An
            // unknown id or an error gives null.
            val interaction: Interaction? =
                dao.queryBuilder().selectColumns("name")
                    .where()
                    .idEq(id)
                    .queryForFirst()

            interaction?.let {
                return it.name
            }

        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return null
    }
}
