/*
 * Merges server interaction statistics with offline ones. Offline duration, points, status and
 * type overwrite the online object in place, and an entry that exists only offline becomes a new
 * InteractionStatistic. mergeList pairs the two lists by id through matched and sends each pair
 * through merge.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.matched
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.InteractionStatistic

class InteractionStatisticMerger{

    /**
     * Changes and returns the same online instance; id and materialId are kept from online.
     */
    fun mergeElements(online: InteractionStatistic, offline: InteractionOfflineStatistic): InteractionStatistic {
        online.duration = offline.duration
        online.points = offline.points
        online.status = offline.status
        online.type = offline.type
        return online
    }

    fun merge(
            online: InteractionStatistic?,
            offline: InteractionOfflineStatistic?
    ): InteractionStatistic? {
        // Whenever online exists it is the result, so a null offline returns it unchanged.
        online?.run {
            offline?.let {
                mergeElements(this, it)
            }
            return this
        }

        // Reached only when online is null. The arguments go in the order materialId, id,
        // duration, points, type, status.
        offline?.run {
            return InteractionStatistic(
                materialId, 
                id, 
                duration,
                points,
                type,
                status
            )
        }

        return null
    }

    fun mergeList(
            online: List<InteractionStatistic>,
            offline: List<InteractionOfflineStatistic>
    ): List<InteractionStatistic> {
        // The lambda gets nullable elements. A pair where both sides are null gives null from
        // merge, and mapNotNull drops it.
        return online.matched(offline){ onlineElement, offlineElement ->
            onlineElement?.id == offlineElement?.id
        }.mapNotNull {
            merge(it.first, it.second)
        }
    }
}
