/*
 * Keeps one nullable learning-program material statistic in a singleton, which callers assign
 * directly and reset to null.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import javax.inject.Singleton

@Singleton
class LastAttemptProgramMaterialTestStatisticProvider {

    var cacheLastAttempt: LearningProgramMaterialStatistic? = null

    /**
     * After this call, cacheLastAttempt reads null until a caller assigns it again.
     */
    fun clearCacheLastAttempt() {
        cacheLastAttempt = null
    }
}
