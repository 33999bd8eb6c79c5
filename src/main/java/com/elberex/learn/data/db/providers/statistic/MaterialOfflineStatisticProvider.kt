/*
 * Singleton DAO wrapper for MaterialOfflineStatistic rows keyed by Int; it adds only caching to
 * the DaoExtender base.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.statistic.MaterialOfflineStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * @param daoProvider для работы с базой данных
 */
@Singleton
class MaterialOfflineStatisticProvider @Inject constructor(
    @LearnDao daoProvider: DaoProvider
) : DaoExtender<Int, MaterialOfflineStatistic>(
    daoProvider, MaterialOfflineStatistic::class.java
) {

    init {
        // With the cache on, reads of the same id return one shared instance.
        dao.setObjectCache(true)
    }

}
