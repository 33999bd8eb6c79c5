/*
 * Stores FinalTestOfflineStatistic rows keyed by an Int training id. Callers can fetch or create
 * the row for one id, and can find the rows whose changed column is true.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.statistic.FinalTestOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class FinalTestOfflineStatisticProvider @Inject constructor(
    @LearnDao daoProvider: DaoProvider
) : DaoExtender<Int, FinalTestOfflineStatistic>(daoProvider, FinalTestOfflineStatistic::class.java) {

    init {
        // Turns on the ORMLite object cache, so rows read again by id come back as the same
        // in-memory instance.
        dao.setObjectCache(true)
    }

    fun getOrCreate(trainingId: Int): FinalTestOfflineStatistic {
        var statistic = getObject(trainingId)

        // No row exists for this id yet, so a fresh one with its id set to trainingId is handed to
        // addObject.
        if (statistic == null) {
            statistic = FinalTestOfflineStatistic()
            statistic.id = trainingId

            addObject(statistic)
        }

        return statistic
    }

    fun hasStatistic(): Boolean {
        return try {
            dao.queryBuilder().where()
                .eq("changed", true)
                .countOf() > 0
        } catch (e: SQLException) {
            // A database error comes back as false, the same answer as having no changed rows.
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
            e.printStackTrace()
            listOf()
        }
    }

}
