/*
 * Rewrites incoming "messages" links into web URLs that open the feed, contacts or messages tab.
 * forType accepts only the exact "messages" segment. convert builds a new Url from webUrl with the
 * type, the support configuration id and the tab segment, and adds a clear-stack query when the
 * app is running.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_CONTACTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_FEED
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_MESSAGES

class MessagesUrlConverter : UrlConverter(MESSAGES) {

    companion object {
        private const val MESSAGES = "messages"
    }

    override fun forType(segment: String): Boolean {
        return segment == MESSAGES
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        var newUrl: Url? = null

        // For example, "messages/feed" becomes webUrl/type/id/feed, and "messages/support" maps to
        // the contacts segment instead.
        if (url.like("messages/feed")) {
            newUrl = Url(webUrl)
            newUrl.addPathSegments(type, supportConfiguration?.id.toString(), SEGMENT_FEED)
            // The clear-stack query is added only when the app was not killed; a killed app gets
            // the plain path.
            if (state != ApplicationState.KILLED_APP) {
                newUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        } else if (url.like("messages/support")) {
            newUrl = Url(webUrl)
            newUrl.addPathSegments(type, supportConfiguration?.id.toString(), SEGMENT_CONTACTS)
            if (state != ApplicationState.KILLED_APP) {
                newUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        } else if (url.like("messages/news") ||
                url.like("messages")) {
            newUrl = Url(webUrl)
            newUrl.addPathSegments(type, supportConfiguration?.id.toString(), SEGMENT_MESSAGES)
            if (state != ApplicationState.KILLED_APP) {
                newUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        }

        // Stays null when no pattern matches.
        return newUrl
    }
}
