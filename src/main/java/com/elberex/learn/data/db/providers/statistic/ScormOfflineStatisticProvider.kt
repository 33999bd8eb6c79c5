/*
 * Singleton DAO wrapper for ScormOfflineStatistic rows keyed by Int, with no queries of its own
 * beyond those of DaoExtender.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.statistic.ScormOfflineStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * @param daoProvider для работы с базой данных
 */
@Singleton
class ScormOfflineStatisticProvider @Inject constructor(
    @LearnDao daoProvider: DaoProvider
) : DaoExtender<Int, ScormOfflineStatistic>(daoProvider, ScormOfflineStatistic::class.java) {

    init {
        // Enables the ORMLite object cache for this table, so reads by the same id share an
        // instance.
        dao.setObjectCache(true)
    }

}
