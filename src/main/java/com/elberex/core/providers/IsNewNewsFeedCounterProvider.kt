/*
 * Stores the count of new news-feed items in the key-value store. get reports 0 while the news
 * feed is disabled, and add builds on get. With 3 stored, add(2) saves 5 when the feed is enabled
 * but 2 when it is disabled.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Singleton

@Singleton
class IsNewNewsFeedCounterProvider {

    companion object {
        const val IS_NEW_NEWSFEED_COUNT = "isNewNewsFeedCount"
    }

    private val valueStore: KeyValueStore =
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    fun get(): Int = if (configurationManager.getConfiguration().isNewsFeedEnabled()) valueStore.getInt(IS_NEW_NEWSFEED_COUNT) else 0

    fun set(newMaterialsCount: Int) {
        valueStore.setInt(IS_NEW_NEWSFEED_COUNT, newMaterialsCount)
    }

    fun add(newMaterialsCount: Int) {
        set(get() + newMaterialsCount)
    }

    fun resetCounter() {
        set(0)
    }
}
