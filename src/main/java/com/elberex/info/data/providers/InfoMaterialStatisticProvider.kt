/*
 * Counts material statistics flagged as new through a singleton DAO wrapper. Unlike the category
 * statistic provider, this one does not enable the object cache.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoMaterialStatisticProvider @Inject constructor(@InfoDao helperInterface: DaoProvider) : DaoExtender<Int, InfoMaterialStatistic>(helperInterface, InfoMaterialStatistic::class.java) {

    fun getNewCount(): Long {
        return try {
            // Filters on the is_new column constant. A failed query prints its stack trace and
            // returns 0, the same value as having no new materials.
            getDao().queryBuilder().where().eq(InfoMaterialStatistic.COLUMN_IS_NEW, true).countOf()
        } catch (e: SQLException) {
            e.printStackTrace()
            0
        }
    }
}
