/*
 * Keeps info data in memory, where added categories replace equal ones already held, and lookups
 * by id filter the cached categories.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.MemoryStorage

class InfoMemoryStorage: MemoryStorage<InfoDatabaseData> {

    var cache = InfoDatabaseData()

    override fun getByIds(vararg ids: Int): InfoDatabaseData {
        // With no ids this returns the cached object itself, not a copy, so a caller that changes
        // it changes the cache.
        return if (ids.isEmpty()) cache
        else InfoDatabaseData(cache.categories.filter { ids.contains(it.id) }.toMutableList())
    }

    override fun clear() {
        cache.categories = emptyList()
    }

    override fun add(newData: InfoDatabaseData) {
        val mutableCategories = (cache.categories.toMutableList())
        // Equal entries are removed before adding, so the new versions win and move to the end
        // instead of appearing twice.
        mutableCategories.removeAll(newData.categories)
        mutableCategories.addAll(newData.categories)
        cache.categories = mutableCategories
    }

    override val hasCache: Boolean
        get() = cache.isNotEmpty()
}
