/*
 * Merges material statistics from the server with locally stored ones, pairing entries via matched
 * and keeping the longer user duration on the online object.
 */
package com.elberex.learn.data.db.mergers

import com.elberex.core.matched
import com.elberex.core.utils.StatisticListMerger
import com.elberex.learn.data.db.tables.statistic.MaterialOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic
import kotlin.math.max

class MaterialStatisticMerger : StatisticListMerger<MaterialStatistic, MaterialOfflineStatistic> {
    override fun mergeList(
        online: List<MaterialStatistic>,
        offline: List<MaterialOfflineStatistic>
    ): List<MaterialStatistic> {
        val mergedList = mutableListOf<MaterialStatistic>()
        val matched = online.matched(offline)

        for (pair in matched) {
            val online = pair.first
            val offline = pair.second
            val result = merge(online, offline)
            // Pairs whose merge result is null are skipped.
            result?.let(mergedList::add)
        }

        return mergedList
    }

    override fun merge(
        online: MaterialStatistic?,
        offline: MaterialOfflineStatistic?
    ): MaterialStatistic? {
        online?.let {
            // A missing offline side counts as 0, so online's duration stays: 120 vs null gives
            // 120.
            it.userDuration = max(offline?.userDuration ?: 0, it.userDuration)
            return online
        }
        // Reached only when online is null; the offline entry is returned as is.
        return offline
    }
}
