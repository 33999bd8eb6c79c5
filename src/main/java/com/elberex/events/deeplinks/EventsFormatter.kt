/*
 * Fills in a given Url from formatter arguments and returns its string form. It may replace the
 * host with a branding domain, then appends the category segment and an optional event id.
 * getSegment maps each category to the same segment text that EventsParser reads back.
 */
package com.elberex.events.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url
import com.elberex.core.services.configuration.ConfigurationManager

class EventsFormatter : RouterFormatter<EventsFormatterArguments>() {

	private val configurationManager: ConfigurationManager by lazy {
		BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
	}

	override fun formatArguments(data: EventsFormatterArguments, url: Url): String {
		// The host is left unchanged when there is no branding or no domain.
		configurationManager.configuration.branding?.domain?.let { domain ->
			url.host = domain
		}

		url.addPathSegment(getSegment(data.category))

		val eventId = data.eventId
		if (eventId != null) {
			url.addPathSegment(eventId.toString())
		}

		// A false flag adds no query parameter at all.
		if (data.isSingleScreen) {
			url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, data.isSingleScreen)
		}

		return url.stringUrl
	}

	private fun getSegment(category: EventCategory): String {
		return when (category) {
			EventCategory.SCHEDULED -> WebUrlConsts.SEGMENT_SCHEDULED
			EventCategory.PLANS -> WebUrlConsts.SEGMENT_PLANS
		}
	}
}
