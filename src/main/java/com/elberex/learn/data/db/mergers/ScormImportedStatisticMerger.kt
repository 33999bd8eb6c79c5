/*
 * Merges an online SCORM statistic with an imported one of the same type, mutating online to keep
 * the higher percentage and the status the provider ranks best.
 */
package com.elberex.learn.data.db.mergers

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.core.utils.MatchedStatisticListMerger
import com.elberex.learn.data.db.tables.statistic.ScormStatistic
import kotlin.math.max

class ScormImportedStatisticMerger : MatchedStatisticListMerger<ScormStatistic, ScormStatistic>() {
    private val scormStatusProvider: ScormStatusProvider = BaseApp.getApplication().assembly.getInstance(ScormStatusProvider::class.java)
    override fun mergeElements(online: ScormStatistic, imported: ScormStatistic): ScormStatistic {
        // Null percentages count as 0, so null and 45 give 45.
        val percent = imported.persent ?: 0
        online.persent = max(percent, (online.persent ?: 0))
        online.status = scormStatusProvider.getBestStatus(online.status, imported.status)
        return online
    }
}
