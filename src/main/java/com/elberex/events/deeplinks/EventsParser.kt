/*
 * Reads the remaining link segments in order: the first picks the category and the next may give a
 * numeric event id.
 */
package com.elberex.events.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class EventsParser : LinkParser<EventsParsedData> {

	override fun parse(deeplink: Deeplink): EventsParsedData {
		val categorySegment = deeplink.getNextSegmentOrNull()

		// With no segment left, the defaults apply: scheduled, with no id.
		if (categorySegment == null) {
			return EventsParsedData(deeplink)
		} else {
			// Any segment other than the plans text, such as "foo", falls back to scheduled.
			val category = if (categorySegment == WebUrlConsts.SEGMENT_PLANS) {
				EventCategory.PLANS
			} else {
				EventCategory.SCHEDULED
			}

			// A non-numeric id segment gives no event id.
			val eventId = deeplink.getNextSegmentOrNull()?.toIntOrNull()

			return EventsParsedData(deeplink, category, eventId)
		}
	}
}
