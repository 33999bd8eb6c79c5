/*
 * Gives one injected DAO wrapper for InteractionStatistic rows keyed by Int, adding nothing to the
 * base class except caching.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * @param daoProvider для работы с базой данных
 */
@Singleton
class InteractionStatisticProvider @Inject constructor(
    @LearnDao daoProvider: DaoProvider
) : DaoExtender<Int, InteractionStatistic>(daoProvider, InteractionStatistic::class.java) {

    init {
        // The object cache makes rows read by the same id share one instance.
        dao.setObjectCache(true)
    }

}
