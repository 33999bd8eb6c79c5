/*
 * A predicate run on offline material statistics. Each one is reconciled with the online statistic
 * that has the same id. Afterwards the offline interaction list holds the online interactions, and
 * both objects hold the larger attempt and points. The online object also takes the offline data
 * and status, plus lastScormAttempt when it is set.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import kotlin.math.max

// Merges the matching online statistic with the offline one; true when the online percent is not lower
internal class LearningProgramsCompoundProviderGetMaterialsStatisticsClosure(
        private val onlineSet: Set<LearningProgramMaterialStatistic>
) : (ProgramMaterialOfflineStatistic) -> Boolean {
    override fun invoke(it: ProgramMaterialOfflineStatistic): Boolean {
        // A linear search of the set by id. The first match wins.
        val onlineItem = onlineSet.find { i ->
            i.id == it.id
        }

        onlineItem?.let { online ->
            it.getInteractions().run {
                // Removing before adding replaces entries equal to online ones instead of
                // duplicating them.
                removeAll(online.getInteractions())
                addAll(online.getInteractions())
            }

            // For example, online attempt 2 with points 40 and offline attempt 3 with points 35
            // leave both objects at attempt 3 with points 40.
            val maxInt = max(online.attempt, it.attempt)
            val maxedPoints = max(online.points, it.points)

            it.run {
                attempt = maxInt
                points = maxedPoints
            }

            online.run {
                attempt = maxInt
                points = maxedPoints

                // A null offline lastScormAttempt keeps the online value.
                it.lastScormAttempt?.let { lastAttempt ->
                    online.lastScormAttempt = lastAttempt
                }

                data = it.data
                status = it.status
            }

            return online.percent >= it.percent
        }

        // An offline item with no online match gives false and is left untouched.
        return false
    }
}
