/*
 * Singleton DAO wrapper for MaterialStatistic rows with Int keys, relying on DaoExtender for all
 * reads and writes.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * @param daoProvider для работы с базой данных
 */
@Singleton
class MaterialStatisticProvider @Inject constructor(
    @LearnDao daoProvider: DaoProvider
) : DaoExtender<Int, MaterialStatistic>(daoProvider, MaterialStatistic::class.java) {

    init {
        // Caches loaded rows, so callers reading the same id get one instance.
        dao.setObjectCache(true)
    }

}
