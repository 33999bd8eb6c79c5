/*
 * Holds TrainingStatistic rows keyed by training id. getOrCreate returns an existing row or a
 * newly initialised one, and getChangedList collects the rows whose changed column is true.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.core.services.dto.StatisticItem
import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class TrainingStatisticProvider @Inject constructor(
        @LearnDao daoProvider: DaoProvider
) : DaoExtender<Int, TrainingStatistic>(daoProvider, TrainingStatistic::class.java) {

    init {
        dao.setObjectCache(true)
    }

    fun getOrCreate(trainingId: Int): TrainingStatistic {
        var statistic = getObject(trainingId)

        // A new row gets zero-filled time lists and fresh StatisticItem objects for pdf, link and
        // html, so these fields start filled in before addObject.
        if (statistic == null) {
            statistic = TrainingStatistic()
            statistic.id = trainingId
            // The ArrayList copy makes the list mutable. weekTime starts as seven zeros, [0, 0, 0,
            // 0, 0, 0, 0], and dayTime as four.
            statistic.weekTime = ArrayList(List(7) { 0 })
            statistic.dayTime = ArrayList(List(4) { 0 })
            statistic.pdf = StatisticItem()
            statistic.link = StatisticItem()
            statistic.html = StatisticItem()

            addObject(statistic)
        }

        return statistic
    }

    fun getChangedList(): List<TrainingStatistic> {
        return try {
            dao.queryBuilder().where()
                .eq("changed", true)
                .query()
        } catch (e: SQLException) {
            // A database error is returned as an empty list.
            e.printStackTrace()
            listOf()
        }
    }

}
