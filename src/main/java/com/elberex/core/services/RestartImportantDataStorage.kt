/*
 * Keeps one deeplink string in the key-value store under the key deeplink so it can be read back
 * later.
 */
package com.elberex.core.services

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RestartImportantDataStorage @Inject constructor(val store: KeyValueStore) {

    fun saveCurrentPositionBeforeUpdate(deeplink: String) {
        store.setString(CURRENT_POSITION, deeplink)
    }

    fun clearCurrentPositionBeforeUpdate() {
        // An empty string marks that no position is saved, and it matches the default that the
        // getter returns when nothing was stored.
        store.setString(CURRENT_POSITION, "")
    }

    fun getCurrentPositionBeforeUpdate(): String {
        return store.getString(CURRENT_POSITION, "")
    }

    companion object {
        const val CURRENT_POSITION = "deeplink"
    }
}
