package com.elberex.learn.services.repo

internal object LearnCacheToViewConverterGetSortedTagsTagCountClosure : Comparator<String> {
    /**
     * Plain lexicographic order, so "B" sorts before "a".
     */
    override fun compare(p0: String, p1: String): Int = p0.compareTo(p1)
}
