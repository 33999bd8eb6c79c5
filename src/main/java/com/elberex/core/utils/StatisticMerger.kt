package com.elberex.core.utils

/**
 * Combines a server-side statistic with a locally stored one of a compatible type; either side may
 * be missing, and a null result drops the pair.
 */
interface StatisticMerger<A : Any, in B : A> {

    fun merge(online: A?, offline: B?): A?
}
