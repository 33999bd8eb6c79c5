/*
 * Merges one online material statistic with its offline counterpart, writing the result into the
 * online object and returning that same object.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.utils.MatchedStatisticListMerger
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import kotlin.math.max

class MaterialStatisticMerger : MatchedStatisticListMerger<LearningProgramMaterialStatistic, ProgramMaterialOfflineStatistic>() {

    override fun mergeElements(online: LearningProgramMaterialStatistic, offline: ProgramMaterialOfflineStatistic): LearningProgramMaterialStatistic {
        // Attempt, duration and points each take the larger value; lastScormAttempt is replaced
        // only when offline has one, while data always comes from offline.
        online.attempt = max(online.attempt,offline.attempt)
        offline.lastScormAttempt?.let {
            online.lastScormAttempt = it
        }
        online.duration = max(online.duration,offline.duration)
        online.points = max(online.points,offline.points)
        online.data =  offline.data
        // Status, times, percent and results move together, and a tie goes to offline: online at
        // 50 percent with attempt 3 and offline at 80 percent with attempt 1 gives percent 80,
        // offline's status and attempt 3.
        if(offline.percent >= online.percent){
            online.status = offline.status
            online.endTime = offline.endTime
            online.startTime = offline.startTime
            online.percent = offline.percent
            online.setResults(offline.getResults())
        }
        return online
    }
}
