/*
 * Merges an online final test statistic with its offline copy by mutating the online object:
 * completion and turn take the larger value, and the latest attempt is always taken from offline.
 */
package com.elberex.learn.data.db.mergers

import com.elberex.core.utils.MatchedStatisticListMerger
import com.elberex.learn.data.db.tables.statistic.FinalTestOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import kotlin.math.max

class FinalTestStatisticMerger : MatchedStatisticListMerger<FinalTestStatistic, FinalTestOfflineStatistic>() {

    override fun mergeElements(online: FinalTestStatistic, offline: FinalTestOfflineStatistic): FinalTestStatistic {

        online.completed = max(online.completed, offline.completed)
        // The best-attempt fields are copied as one group, so on a tie such as 7 vs 7, online
        // keeps its own.
        if (online.userScores < offline.userScores) {
            online.userScores = offline.userScores
            online.userResults = offline.userResults
            online.testTime = offline.testTime
            online.completeDate = offline.completeDate
        }
        online.lastUserScores = offline.lastUserScores
        online.lastUserResults = offline.lastUserResults
        online.currentTurn = max(online.currentTurn, offline.currentTurn)
        return online

    }
}
