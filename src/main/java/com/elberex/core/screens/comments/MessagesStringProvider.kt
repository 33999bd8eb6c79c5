/*
 * Supplies localized texts for the messages and comments screens from the application Context,
 * which it takes from the app's assembly when constructed.
 */
package com.elberex.core.screens.comments

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.ErrorCodes
import com.elberex.core.string
import javax.inject.Singleton

@Singleton
class MessagesStringProvider {
    private val context: Context =
        BaseApp.getApplication().assembly.getInstance(Context::class.java)

    /**
     * Each getter resolves its resource on every read instead of caching the string.
     */
    val adminString: String
        get() = context.string(R.string.messages_sender_administrator_text)
    val userDeletedString: String
        get() = context.string(R.string.messages_deleted_text)
    val newMessageString: String
        get() = context.string(R.string.messages_unread_messages_hint_text)
    val messageDeletedString: String
        get() = context.string(R.string.common_comments_message_deleted_text)
    val answerActionString: String
        get() = context.string(R.string.messages_reply_button)

    fun getErrorText(errorCode: Int, message: String? = null): String? {
        return when (errorCode) {
            // For validation errors the server's message is shown as is, so the result may be
            // null.
            ErrorCodes.REQUEST_VALIDATION_ERROR -> {
                message
            }
            ErrorCodes.ENTITY_COMMENTING_IS_NOT_AVAILABLE,
            ErrorCodes.MESSAGES_COMMENTS_NOT_AVAILABLE -> {
                context.string(R.string.messages_comments_unavailable_error)
            }
            ErrorCodes.MESSAGES_MESSAGE_NOT_AVAILABLE -> {
                context.string(R.string.messages_message_unavailable_error)
            }
            else -> {
                // Unknown codes prefer the server's message and fall back to a generic internal
                // error text.
                message ?: context.string(R.string.common_internal_server_error_alert_text)
            }
        }
    }
}
