/*
 * Checks how MessagesParser maps the first path segment of a deeplink to a tab. A known segment
 * picks its tab and any segments after it are ignored. An empty, "null" or unknown segment falls
 * back to MESSAGES.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab
import org.junit.Assert.assertEquals
import org.junit.Test

class MessagesParserTest {

    private fun tabOf(link: String) = MessagesParser().parse(Deeplink(link)).tab

    @Test
    fun theTabSegmentPicksThePage() {
        assertEquals(Tab.FEED, tabOf("feed"))
        assertEquals(Tab.CONTACTS, tabOf("contacts/extra"))
    }

    @Test
    fun aMissingOrUnknownTabFallsBackToMessages() {
        assertEquals(Tab.MESSAGES, tabOf(""))
        assertEquals(Tab.MESSAGES, tabOf("null"))
        assertEquals(Tab.MESSAGES, tabOf("archive"))
    }
}
