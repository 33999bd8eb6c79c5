/*
 * Lists the two event categories a link can name: scheduled and plans.
 */
package com.elberex.events.deeplinks

enum class EventCategory {
	SCHEDULED,
	PLANS
}
