/*
 * Holds the path segment names and the Tab enum shared by the messages deeplink parser, formatter
 * and converter.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    const val SEGMENT_MESSAGES = "messages"
    const val SEGMENT_FEED = "feed"
    const val SEGMENT_CONTACTS = "contacts"

    enum class Tab {
        MESSAGES,
        FEED,
        CONTACTS
    }
}
