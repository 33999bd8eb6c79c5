/*
 * Counts category statistic rows flagged as new, using a singleton DAO wrapper with the object
 * cache enabled.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoCategoryStatisticProvider @Inject constructor(@InfoDao helperInterface: DaoProvider) : DaoExtender<Int, InfoCategoryStatistic>(helperInterface, InfoCategoryStatistic::class.java) {

    init {
        dao.setObjectCache(true)
    }

    fun getNewCount(): Long {
        return try {
            // Counts rows whose is_new column is true. On an SQL error the stack trace is printed
            // and 0 is returned, so 0 can mean either no new categories or a failed query.
            return getDao().queryBuilder().where().eq("is_new", true).countOf()
        } catch (e: SQLException) {
            e.printStackTrace()
            0
        }
    }
}
