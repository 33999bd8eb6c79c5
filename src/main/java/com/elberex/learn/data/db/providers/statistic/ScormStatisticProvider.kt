/*
 * Singleton access to ScormStatistic rows keyed by an Int training id; getOrCreate returns a
 * non-null row object for any id.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.statistic.ScormStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * @param daoProvider для работы с базой данных
 */
@Singleton
class ScormStatisticProvider @Inject constructor(
    @LearnDao daoProvider: DaoProvider
) : DaoExtender<Int, ScormStatistic>(daoProvider, ScormStatistic::class.java) {

    init {
        dao.setObjectCache(true)
    }

    fun getOrCreate(trainingId: Int): ScormStatistic {
        var statistic = getObject(trainingId)

        // For a missing row, getOrCreate(12) with nothing stored builds a ScormStatistic with id
        // 12 and hands it to addObject.
        if (statistic == null) {
            statistic = ScormStatistic()
            statistic.id = trainingId

            addObject(statistic)
        }

        // Returns the instance passed to addObject.
        return statistic
    }

}
