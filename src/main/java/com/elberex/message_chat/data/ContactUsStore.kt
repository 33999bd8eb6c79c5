/*
 * Persists the last contact-us subject, message and contact time in a key-value store. Each is a
 * property that reads and writes straight through to the store.
 */
package com.elberex.message_chat.data

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ContactUsStore @Inject constructor(
    private val store: KeyValueStore
) {

    companion object {
        const val KEY_SUBJECT = "contact_us_subject"
        const val KEY_MESSAGE = "contact_us_message"
        const val KEY_LASTDATE = "contact_us_last_date"
    }

    var lastSubject: String?
        get() = store.getString(KEY_SUBJECT, null)
        set(value) = store.setString(KEY_SUBJECT, value)

    var lastMessage: String?
        get() = store.getString(KEY_MESSAGE, null)
        set(value) = store.setString(KEY_MESSAGE, value)

    /**
     * Reads 0 when nothing has been stored.
     */
    var lastContactDate: Long
        get() = store.getLong(KEY_LASTDATE, 0)
        set(value) = store.setLong(KEY_LASTDATE, value)

    /**
     * Resets all three values. The date goes back to 0, the same value the getter reports for a
     * missing key.
     */
    fun clearLastMessage() {
        lastSubject = null
        lastMessage = null
        lastContactDate = 0
    }

}
