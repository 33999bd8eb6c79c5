package com.elberex.core.utils

/**
 * Combines a server-side statistic with a locally stored one of a compatible type.
 */
interface StatisticMerger<A : Any, in B : A> {

    fun merge(online: A, offline: B): A
}
