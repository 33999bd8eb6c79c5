/*
 * Checks that EventsParser reads an app deeplink's path as a category segment followed by an
 * optional numeric event id. When the first segment is not a known category, it falls back to the
 * scheduled category and leaves the id null.
 */
package com.elberex.events

import com.elberex.core.parser.Deeplink
import com.elberex.events.deeplinks.EventCategory
import com.elberex.events.deeplinks.EventsParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class EventsParserTest {

    private fun parse(path: String) = EventsParser().parse(Deeplink("elberex://app/$path"))

    @Test
    fun readsCategoryThenEventId() {
        val data = parse("plans/7")
        assertEquals(EventCategory.PLANS, data.category)
        assertEquals(7, data.eventId)
    }

    @Test
    fun unknownCategoryFallsBackToScheduled() {
        val data = parse("archive")
        assertEquals(EventCategory.SCHEDULED, data.category)
        assertNull(data.eventId)
    }
}
