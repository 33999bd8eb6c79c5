/*
 * Turns internal events paths into web URLs built from webUrl, adding type and the support
 * configuration id before the category and event id. convert tries the id patterns before the bare
 * category and root patterns. The query flags depend on the device kind and the application state,
 * and a killed app gets none.
 */
package com.elberex.events.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class EventsUrlConverter : UrlConverter(EVENTS) {

	/**
	 * Read once on first use from the app assembly, under the IsTablet name.
	 */
	private val isTablet: Boolean by lazy {
		BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
	}

	/**
	 * Only the exact events segment selects this converter.
	 */
	override fun forType(segment: String): Boolean {
		return segment == EVENTS
	}

	override fun convert(url: Url, state: ApplicationState): Url? {
		return when {
			url.like("/events/scheduled/{int}") -> {
				Url(webUrl).apply {
					// pathSegments[2] is the id: /events/scheduled/42 has the segments events,
					// scheduled, 42, so 42 is appended.
					addPathSegments(type, supportConfiguration?.id.toString(), WebUrlConsts.SEGMENT_SCHEDULED, url.pathSegments[2])
					// On a tablet a running app gets clear-stack, and on a phone it gets
					// single-screen.
					if (isTablet) {
						if (state != ApplicationState.KILLED_APP) {
							addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
						}
					} else {
						if (state != ApplicationState.KILLED_APP) {
							addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
						}
					}
				}
			}

			url.like("/events/plans/{int}") -> {
				Url(webUrl).apply {
					addPathSegments(type, supportConfiguration?.id.toString(), WebUrlConsts.SEGMENT_PLANS, url.pathSegments[2])
					if (isTablet) {
						if (state != ApplicationState.KILLED_APP) {
							addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
						}
					} else {
						if (state != ApplicationState.KILLED_APP) {
							addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
						}
					}
				}
			}

			// The category and root paths add clear-stack for any device when the app is not
			// killed.
			url.like("/events/scheduled") -> {
				Url(webUrl).apply {
					addPathSegments(type, supportConfiguration?.id.toString(), WebUrlConsts.SEGMENT_SCHEDULED)

					if (state != ApplicationState.KILLED_APP) {
						addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
					}
				}
			}

			url.like("/events/plans") -> {
				Url(webUrl).apply {
					addPathSegments(type, supportConfiguration?.id.toString(), WebUrlConsts.SEGMENT_PLANS)

					if (state != ApplicationState.KILLED_APP) {
						addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
					}
				}
			}

			// The root path adds no category segment after the configuration id.
			url.like("/events") -> {
				Url(webUrl).apply {
					addPathSegments(type, supportConfiguration?.id.toString())

					if (state != ApplicationState.KILLED_APP) {
						addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
					}
				}
			}

			else -> null
		}
	}

	companion object {
		private const val EVENTS = "events"
		private const val SCHEDULED = "scheduled"
		private const val PLANS = "plans"
	}
}
