/*
 * Lists the subcategories of a category and reads their update times through a singleton DAO
 * wrapper. Either query turns an SQL error into an empty list.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoSubCategoryProvider @Inject constructor(@InfoDao helperInterface: DaoProvider?) : DaoExtender<Int, InfoSubCategory>(helperInterface, InfoSubCategory::class.java) {

    fun getSubCategories(id: Int): List<InfoSubCategory> {
        return try {
            // Sorts by the order column with ascending set to false, so a subcategory with order 3
            // comes before one with order 1. Here id is the parent category id, matched against
            // categoryId.
            getDao().queryBuilder().orderBy(InfoSubCategory.COLUMN_ORDER, false)
                    .where()
                    .eq(InfoSubCategory.COLUMN_CATEGORY_ID, id)
                    .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList()
        }
    }

    fun getUpdates(): List<InfoSubCategory> {
        return try {
            dao.queryBuilder()
                    .selectColumns(InfoSubCategory.COLUMN_ID, InfoSubCategory.COLUMN_UPDATE_AT)
                    .query()
        } catch (e: SQLException) {
            emptyList()
        }

    }
}
