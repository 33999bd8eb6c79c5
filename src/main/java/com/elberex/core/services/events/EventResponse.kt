/*
 * Response wrapper holding the single event returned by join or leave.
 */
package com.elberex.core.services.events

class EventResponse(
    val event: EventDto
)
