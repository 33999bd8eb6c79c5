/*
 * Reports whether a blocking message should appear, using a stored flag and the what's-new text. A
 * single instance is injected.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.core.app.BaseApp
import com.elberex.core.services.WhatsNewController
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BlockingMessageDataStorage @Inject constructor(val store: KeyValueStore) {

    /**
     * Fetched from the application assembly at construction, so BaseApp must already be set up.
     */
    private val whatsNewController =
        BaseApp.getApplication().assembly.getInstance(WhatsNewController::class.java)

    /**
     * True when the stored flag is set or when what's-new text exists, even if the flag is false.
     */
    fun hasBlockingMessage(): Boolean = store.getBoolean(HAS_BLOCKED_MESSAGES) || whatsNewController.hasWhatsNewText()

    fun setBlockingMessageFlag(flag: Boolean) = store.setBoolean(HAS_BLOCKED_MESSAGES, flag)

    companion object {
        const val HAS_BLOCKED_MESSAGES = "has_blocked_messages"
    }
}
