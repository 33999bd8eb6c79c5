/*
 * Provides SectionStatistic rows keyed by an Int id, creating a new row on first request.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.statistic.SectionStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject

class SectionStatisticProvider @Inject constructor(
        @LearnDao daoProvider: DaoProvider?
) : DaoExtender<Int, SectionStatistic>(daoProvider, SectionStatistic::class.java) {

    init {
        // With the DAO cached, repeated reads of one id share an instance.
        dao.setObjectCache(true)
    }

    fun getOrCreate(id: Int): SectionStatistic {
        var statistic = getObject(id)

        // Only the id is set on a new row; every other field keeps whatever SectionStatistic gives
        // it.
        if (statistic == null) {
            statistic = SectionStatistic()
            statistic.id = id

            addObject(statistic)
        }

        return statistic
    }

}
