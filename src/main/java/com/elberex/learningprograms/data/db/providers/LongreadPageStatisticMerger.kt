/*
 * Combines online and offline longread page statistics matched by uuid, keeping the online entries
 * and raising their percent from the offline copy.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.matched
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic

class LongreadPageStatisticMerger {

    private fun merge(online: LongreadPageStatistic?,
                      offline: LongreadPageStatistic?): LongreadPageStatistic? {
         // A missing online entry gives null, which mapNotNull in mergeList drops; an online entry
         // with no offline partner is returned unchanged.
         return if (online != null){
             if (offline != null){
                 // Compares offline.persent with online.percent, but copies offline.percent into
                 // the online object in place.
                 if (offline.persent >= online.percent){
                     online.percent = offline.percent
                 }
             }
             online
         } else null
    }

    fun mergeList(online: List<LongreadPageStatistic>,
                  offline: List<LongreadPageStatistic>
    ): List<LongreadPageStatistic> =
             if (online.isNotEmpty()) {
                 online.matched(offline, isMatching = { o1, o2 ->
                     o1?.uuid == o2?.uuid
                 }).mapNotNull { (o1, o2) -> merge(o1, o2) }
             } else {
                 // When there is no online data, the offline list is returned as it is, without
                 // any merging.
                 offline
             }

}
