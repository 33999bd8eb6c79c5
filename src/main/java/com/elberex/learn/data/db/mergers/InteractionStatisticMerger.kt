/*
 * Merges interaction statistics from the server with locally stored ones, pairing entries via
 * matched and combining each pair into the online object.
 */
package com.elberex.learn.data.db.mergers

import com.elberex.core.matched
import com.elberex.core.utils.StatisticListMerger
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic
import kotlin.math.max

class InteractionStatisticMerger : StatisticListMerger<InteractionStatistic, InteractionOfflineStatistic> {
    override fun mergeList(
        online: List<InteractionStatistic>,
        offline: List<InteractionOfflineStatistic>
    ): List<InteractionStatistic> {
        val mergedList = mutableListOf<InteractionStatistic>()
        val matched = online.matched(offline)

        for (pair in matched) {
            val online = pair.first
            val offline = pair.second
            val result = merge(online, offline)
            // Pairs where merge yields null, which happens only when both sides are missing, are
            // dropped from the result.
            result?.let(mergedList::add)
        }

        return mergedList
    }

    override fun merge(
        online: InteractionStatistic?,
        offline: InteractionOfflineStatistic?
    ): InteractionStatistic? {
        // Fields are combined only when both sides exist: completed if either side is, and the
        // higher score, so 60 and 80 give 80.
        online?.let {
            offline?.let { offline ->
                it.completed = it.completed || offline.completed
                it.userScores = max(it.userScores, offline.userScores)
            }
        }
        // Online wins when present; otherwise the offline entry is returned unchanged.
        return online ?: offline
    }
}
