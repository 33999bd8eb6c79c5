/*
 * Persists one boolean flag in the app's KeyValueStore, which is taken from the application
 * assembly when the object is constructed. The flag reads false until it is set.
 */
package com.elberex.core.trash

import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore

class TrashCrutchStorage {

    companion object{
        const val DONT_FIRST_START_AFTER_UPDATE_CRUTCH = "dont_irst_start_after_update_crutch"
    }

    val store: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)


    var dontFirstStartAfterUpdateCrutch: Boolean
        get() = store.getBoolean(DONT_FIRST_START_AFTER_UPDATE_CRUTCH, false)
        set(value) = store.setBoolean(DONT_FIRST_START_AFTER_UPDATE_CRUTCH, value)

}
