/*
 * Keeps one in-memory tag list, returned sorted by descending order.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.bean.Tag
import javax.inject.Singleton

@Singleton
class TagsCache {

    private val cache: MutableList<Tag> = mutableListOf()

    fun add(items: List<Tag>) {
        // Removing first replaces tags that compare equal instead of duplicating them.
        cache.removeAll(items)
        cache.addAll(items)
    }

    fun getList(): List<Tag> = cache.sortedByDescending { it.order }
}
