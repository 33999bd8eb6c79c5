/*
 * Merges an online SCORM statistic with its offline record, mutating online so its data reflects
 * the last offline attempt and its status is the one the provider ranks best.
 */
package com.elberex.learn.data.db.mergers

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.core.utils.MatchedStatisticListMerger
import com.elberex.learn.data.db.tables.statistic.ScormOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.ScormStatistic

class ScormStatisticMerger : MatchedStatisticListMerger<ScormStatistic, ScormOfflineStatistic>() {

    private val scormStatusProvider: ScormStatusProvider =
        BaseApp.getApplication().assembly.getInstance(ScormStatusProvider::class.java)

    override fun mergeElements(
        online: ScormStatistic,
        offline: ScormOfflineStatistic
    ): ScormStatistic {
        // If offline has no last attempt, the online data is kept.
        online.data = offline.lastAttempt ?: online.data
        online.status = scormStatusProvider.getBestStatus(online.status, offline.status)
        return online
    }
}
