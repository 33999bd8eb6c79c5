/*
 * Looks up Material rows by section and reads single names through the injected dao. This
 * singleton keeps the dao's object cache on. List lookups are sorted in memory after the query,
 * and SQLException is printed and turned into an empty list or null.
 */
package com.elberex.learn.data.db.providers.training

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.training.Material
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import java.util.ArrayList
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MaterialProvider @Inject constructor(@LearnDao daoProvider: DaoProvider) :
    DaoExtender<Int, Material>(daoProvider, Material::class.java) {

    init {
        dao.setObjectCache(true)
    }

    fun getMaterialsBySectionId(sectionId: Int): List<Material> =
        try {
            // sortedBy { it } orders the rows by Material's own natural ordering, so Material must
            // be Comparable. The query itself has no ORDER BY.
            dao.queryForEq("SECTION_ID", sectionId)
                .sortedBy { it }
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList()
        }

    fun getBySectionIds(sectionId: Collection<Int>): List<Material> =
        try {
            dao.queryBuilder().apply {
                where().apply {
                    // Matches any section in the collection: for sections 2 and 5, the materials
                    // of both are merged and then sorted together.
                    `in`("SECTION_ID", sectionId)
                }
            }.query().sortedBy { it }
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList()
        }


    fun getMaterialName(materialId: Int): String? {
        try {
            val material: Material? =
                dao.queryBuilder().selectColumns("name")
                    .where()
                    .idEq(materialId)
                    .queryForFirst()
            material?.let {
                return it.name
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return null
    }
}
