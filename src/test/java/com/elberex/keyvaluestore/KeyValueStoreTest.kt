/*
 * Checks the two key-value stores. AndroidKeyValueStore must keep every value type across
 * instances built on the same application context. InMemoryKeyValueStore must tell a stored zero
 * apart from a missing key.
 */
package com.elberex.keyvaluestore

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.elberex.core.services.AndroidKeyValueStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeyValueStoreTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun androidStoreKeepsValuesForLaterInstances() {
        AndroidKeyValueStore(context).apply {
            setString("locale_changed", "ru")
            setInt("SP_PREVIOUS_ID", 42)
            setBoolean("flag", true)
            // 9_000_000_000 is above Int.MAX_VALUE, so it survives only if it is stored as a long.
            setLong("last_version_before_update", 9_000_000_000L)
        }

        // A fresh instance proves the values live in the context's storage and not in the first
        // object.
        val reopened = AndroidKeyValueStore(context)
        assertEquals("ru", reopened.getString("locale_changed"))
        assertEquals(42, reopened.getInt("SP_PREVIOUS_ID"))
        assertTrue(reopened.getBoolean("flag"))
        assertEquals(9_000_000_000L, reopened.getLong("last_version_before_update"))
        // A missing key gives null for a string and the given default for an int.
        assertNull(reopened.getString("missing"))
        assertEquals(7, reopened.getInt("missing", 7))
    }

    @Test
    fun inMemoryStoreReturnsAStoredZeroInsteadOfTheDefault() {
        val store = InMemoryKeyValueStore()
        store.setInt("count", 0)

        assertEquals(0, store.getInt("count", 5))
        // A key that was never set still falls back to the default.
        assertEquals(5, store.getInt("other", 5))
    }
}
