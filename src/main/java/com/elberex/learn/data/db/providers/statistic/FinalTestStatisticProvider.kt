/*
 * Follows the same pattern for FinalTestStatistic: one row per Int training id, created on demand,
 * plus queries for rows flagged by a true changed column.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class FinalTestStatisticProvider @Inject constructor(
    @LearnDao daoProvider: DaoProvider
) : DaoExtender<Int, FinalTestStatistic>(daoProvider, FinalTestStatistic::class.java) {

    init {
        // With the DAO cached, repeated getObject calls for one id share an instance.
        dao.setObjectCache(true)
    }

    fun getOrCreate(trainingId: Int): FinalTestStatistic {
        var statistic = getObject(trainingId)

        if (statistic == null) {
            statistic = FinalTestStatistic()
            statistic.id = trainingId

            addObject(statistic)
        }

        // Returns the instance passed to addObject; edits made to it afterwards are not saved by
        // this method.
        return statistic
    }

    fun hasStatistic(): Boolean {
        return try {
            dao.queryBuilder().where()
                .eq("changed", true)
                .countOf() > 0
        } catch (e: SQLException) {
            e.printStackTrace()
            false
        }
    }

    fun getChangedList(): List<FinalTestStatistic> {
        return try {
            dao.queryBuilder().where()
                .eq("changed", true)
                .query()
        } catch (e: SQLException) {
            // On SQLException the caller gets an empty list, which cannot be told apart from
            // having no changed rows.
            e.printStackTrace()
            listOf()
        }
    }

}
