/*
 * Subclasses supply only mergeElements; merge and mergeList handle the pairing and the one-sided
 * cases. B extends A, so an offline item on its own can stand in the online result.
 */
package com.elberex.core.utils

import com.elberex.core.matched

/**
 * Merges lists by pairing each online statistic with the offline one equal to it (the statistic
 * classes compare by id). Pairs found on both sides go to mergeElements; an item found on one side
 * only is kept as it is.
 */
abstract class MatchedStatisticListMerger<A : Any, B : A> : StatisticListMerger<A, B> {

    abstract fun mergeElements(online: A, offline: B): A

    override fun merge(online: A?, offline: B?): A? {
        return if (online != null && offline != null) mergeElements(online, offline) else online ?: offline
    }

    override fun mergeList(online: List<A>, offline: List<B>): List<A> {
        // mapNotNull drops a pair only when both sides are null, the one case where merge returns
        // null.
        return online.matched(offline).mapNotNull { (onlineItem, offlineItem) -> merge(onlineItem, offlineItem) }
    }
}
