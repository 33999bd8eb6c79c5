/*
 * Holds the link name constants for messages and feed.
 */
package com.elberex.message_chat

abstract class MessagesModule {

    companion object {
        const val LINK_MESSAGES = "messages"
        const val LINK_FEED = "feed"
    }
}
