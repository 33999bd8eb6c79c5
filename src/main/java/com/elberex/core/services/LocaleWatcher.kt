/*
 * Detects a change of the primary locale between calls by keeping the first locale's display name
 * in the KeyValueStore.
 */
package com.elberex.core.services

import android.content.Context
import android.content.res.Configuration
import androidx.core.os.ConfigurationCompat
import com.elberex.keyvaluestore.KeyValueStore

class LocaleWatcher(private val store: KeyValueStore) {

    companion object {
        const val STORE_KEY = "locale_watcher_config_language"
    }

    private fun setStoredLocale(configuration: Configuration) {
        val locale = getCurrentLocale(configuration)
        store.setString(STORE_KEY, locale)
    }

    private fun getStoredLocale(): String? {
        return store.getString(STORE_KEY)
    }

    private fun getCurrentLocale(configuration: Configuration): String? {
        val localeList = ConfigurationCompat.getLocales(configuration)

        return if(!localeList.isEmpty)
            localeList.get(0)?.displayName
        else null
    }

    /**
     * Saves the current value when it differs or nothing is stored, and returns true only if an
     * earlier value existed and differs: the first call returns false, and after a switch one call
     * returns true, the next false.
     */
    private fun checkLocales(newConfig: Configuration): Boolean {
        val storedLocale = getStoredLocale()
        val currentLocale = getCurrentLocale(newConfig)
        if ((storedLocale != currentLocale) || (storedLocale == null)) {
            setStoredLocale(newConfig)
        }
        return (storedLocale != currentLocale) && (storedLocale != null)
    }

    fun isLocaleChanged(context: Context): Boolean {
        val configuration = context.resources.configuration

        return checkLocales(configuration)
    }

}
