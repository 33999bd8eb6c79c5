/*
 * Turns MessagesFormatterArguments into a link string. It appends the path segment for the chosen
 * tab to the given Url and returns the Url's string form, so MessagesParser can read that segment
 * back.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_CONTACTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_FEED
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_MESSAGES
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab

class MessagesFormatter : RouterFormatter<MessagesFormatterArguments>() {
    override fun formatArguments(data: MessagesFormatterArguments, url: Url): String {

        // Every Tab value is covered, so each call adds exactly one segment.
        when (data.tab) {
            Tab.MESSAGES -> url.addPathSegment(SEGMENT_MESSAGES)
            Tab.FEED -> url.addPathSegment(SEGMENT_FEED)
            Tab.CONTACTS -> url.addPathSegment(SEGMENT_CONTACTS)
        }

        return url.stringUrl
    }
}
