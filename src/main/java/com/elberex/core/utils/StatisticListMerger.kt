/*
 * Adds a whole-list merge of online and offline entries to pairwise statistic merging.
 */
package com.elberex.core.utils

interface StatisticListMerger<A : Any, in B : A> : StatisticMerger<A, B> {

    fun mergeList(online: List<A>, offline: List<B>): List<A>
}
