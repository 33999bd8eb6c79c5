/*
 * Reads the next deeplink segment, maps it to a Tab and returns both wrapped in
 * MessagesParsedUrlData.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_CONTACTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_FEED
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab

class MessagesParser : LinkParser<MessagesParsedUrlData> {
    override fun parse(deeplink: Deeplink): MessagesParsedUrlData {
        val nextSegment = deeplink.getNextSegmentOrNull()
        // A null or unknown segment falls back to MESSAGES: "feed" gives FEED, while "messages" or
        // "settings" gives MESSAGES.
        val tab = when (nextSegment) {
            SEGMENT_FEED -> Tab.FEED
            SEGMENT_CONTACTS -> Tab.CONTACTS
            else -> Tab.MESSAGES
        }

        return MessagesParsedUrlData(deeplink, tab)
    }
}
