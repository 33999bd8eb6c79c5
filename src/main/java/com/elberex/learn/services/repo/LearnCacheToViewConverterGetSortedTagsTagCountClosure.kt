/*
 * Orders tag strings by natural String order, which is case-sensitive and lexicographic.
 */
package com.elberex.learn.services.repo

internal object LearnCacheToViewConverterGetSortedTagsTagCountClosure : Comparator<String> {
    override fun compare(first: String, second: String): Int = first.compareTo(second)
}
