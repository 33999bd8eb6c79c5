/*
 * Page of events from the API, with offset metadata in meta.
 */
package com.elberex.core.services.events

import com.elberex.core.services.MetaOffsetDto

class EventsResponse(
    val events: List<EventDto>,
    val meta: MetaOffsetDto)
