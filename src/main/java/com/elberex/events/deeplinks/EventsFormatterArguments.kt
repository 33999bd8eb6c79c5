/*
 * Holds the category, optional event id and single-screen flag that EventsFormatter writes into a
 * link; with defaults it points to the scheduled list.
 */
package com.elberex.events.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class EventsFormatterArguments(
	moduleId: Int,
	val category: EventCategory = EventCategory.SCHEDULED,
	val eventId: Int? = null,
	val isSingleScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
