/*
 * Holds what EventsParser read from a link: the category, defaulting to scheduled, and an optional
 * event id.
 */
package com.elberex.events.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class EventsParsedData(
	deeplink: Deeplink,
	val category: EventCategory = EventCategory.SCHEDULED,
	val eventId: Int? = null) : ParsedData(deeplink)
