/*
 * Reads categories through a singleton DAO wrapper with ORMLite's object cache turned on. Lookups
 * by id go to the database, except for the screenshot category, which comes from the interactor
 * service. The other queries load only a few columns, so the InfoCategory objects they return are
 * only partly filled. SQL failures become null, an empty list or an empty string instead of
 * exceptions.
 */
package com.elberex.info.data.providers

import com.elberex.downloadable.Downloadable
import com.elberex.info.InfoConstants
import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoCategoryProvider @Inject constructor(@InfoDao helperInterface: DaoProvider, private val interactorService: InfoContextInteractorServiceInterface) :
    DaoExtender<Int, InfoCategory>(helperInterface, InfoCategory::class.java) {

    init {
        // With the object cache on, ORMLite can return the same instance for a given id across
        // lookups.
        dao.setObjectCache(true)
    }

    override fun getObject(id: Int): InfoCategory {
        return if (id == InfoConstants.CATEGORY_SCREENSHOTS) {
            // CATEGORY_SCREENSHOTS is the screenshot category, supplied by the interactor service instead of the database
            interactorService.screenshotCategory
        } else {
            // The !! throws a NullPointerException when no row has this id, so a caller gets
            // either a non-null category or an exception.
            super.getObject(id)!!
        }
    }

    fun getInteractive(id: Int): InfoCategory? {
        try {
            // Fills only title and html, and the other fields keep their defaults. Returns null
            // when no row matches or when the query fails.
            return getDao().queryBuilder()
                .selectColumns("title")
                .selectColumns("html")
                .where()
                .idEq(id)
                .queryForFirst()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return null
    }

    fun getUpdates(): List<InfoCategory> {
        return try {
            // Loads only id and updatedAt for every category. An SQL error gives an empty list.
            dao.queryBuilder()
                .selectColumns("id", "updatedAt")
                .query()
        } catch (e: SQLException) {
            emptyList()
        }

    }

    fun getCategoryName(id: Int): String {
        try {
            val category: InfoCategory? = getDao().queryBuilder()
                .selectColumns("title")
                .where()
                .idEq(id)
                .queryForFirst()
            if (category != null) {
                return category.title
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        // The empty string covers both a missing category and a failed query.
        return ""
    }

    fun getDownloadableList(): List<Downloadable> {
        return try {
            dao.queryBuilder()
                .selectColumns("id", "downloadable")
                .query()
                .mapNotNull { it.downloadable }
        } catch (e: SQLException) {
            emptyList()
        }
    }
}
