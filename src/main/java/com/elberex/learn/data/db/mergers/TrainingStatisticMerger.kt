/*
 * Merges an online training statistic with its offline copy by mutating online: scalar fields take
 * the larger value, each material item keeps the later-viewed version, and the per-period time
 * lists are combined element by element.
 */
package com.elberex.learn.data.db.mergers

import com.elberex.core.services.dto.StatisticItem
import com.elberex.core.utils.MatchedStatisticListMerger
import com.elberex.learn.data.db.tables.statistic.TrainingOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic

class TrainingStatisticMerger :
    MatchedStatisticListMerger<TrainingStatistic, TrainingOfflineStatistic>() {

    /**
     * Orders items by viewDate only, so maxOf picks the later view; on equal dates maxOf returns
     * online's item.
     */
    private val statisticItemComparator = Comparator<StatisticItem> { o1, o2 ->
        return@Comparator when {
            o1.viewDate < o2.viewDate -> -1
            o1.viewDate == o2.viewDate -> 0
            else -> 1
        }
    }

    override fun mergeElements(
        online: TrainingStatistic,
        offline: TrainingOfflineStatistic
    ): TrainingStatistic {
        online.completed = maxOf(online.completed, offline.completed)
        online.pdf = maxOf(online.pdf, offline.pdf, statisticItemComparator)
        online.link = maxOf(online.link, offline.link, statisticItemComparator)
        online.html = maxOf(online.html, offline.html, statisticItemComparator)
        online.userScores = maxOf(online.userScores, offline.userScores)
        val weekTime = arrayListOf<Int>()
        // Offline lists must be at least as long as online ones, and the result has online's
        // length: [3,5] and [4,2] give [4,5].
        online.weekTime.forEachIndexed { index, item ->
            weekTime.add(maxOf(item, offline.weekTime[index]))
        }
        online.weekTime = weekTime
        val dayTime = arrayListOf<Int>()
        online.dayTime.forEachIndexed { index, item ->
            dayTime.add(maxOf(item, offline.dayTime[index]))
        }
        online.dayTime = dayTime
        online.startTime = maxOf(online.startTime, offline.startTime)
        return online
    }
}
