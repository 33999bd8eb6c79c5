/*
 * Keeps a count of new discover items in the shared KeyValueStore under one key. Reads, writes and
 * decrements all go to that store.
 */
package com.elberex.discover

import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore

import javax.inject.Singleton

@Singleton
class DiscoverIsNewStorage {

    companion object {
        const val STORAGE_DISCOVER_NEW_COUNT = "discover_new_count"
    }

    private val keyValueStore by lazy {
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    }

    fun getNewCount(): Int {
        return keyValueStore.getInt(STORAGE_DISCOVER_NEW_COUNT)
    }

    fun setNewCount(newCount: Int) {
        keyValueStore.setInt(STORAGE_DISCOVER_NEW_COUNT, newCount)
    }

    fun decrementNewCount() {
        val newCount = getNewCount()
        // The count never drops below zero: 3 becomes 2, and 0 stays 0.
        if (newCount > 0) {
            setNewCount(newCount - 1)
        }
    }
}
