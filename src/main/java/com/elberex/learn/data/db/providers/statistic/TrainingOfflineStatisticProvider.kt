/*
 * Wraps TrainingOfflineStatistic rows keyed by Int with a cached DAO; all reads and writes use the
 * methods of DaoExtender.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.statistic.TrainingOfflineStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject

class TrainingOfflineStatisticProvider @Inject constructor(
    @LearnDao daoProvider: DaoProvider
) : DaoExtender<Int, TrainingOfflineStatistic>(daoProvider, TrainingOfflineStatistic::class.java) {

    init {
        // Reads of the same id return one cached instance.
        dao.setObjectCache(true)
    }

}
