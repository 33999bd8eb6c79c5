/*
 * Request body carrying the event ids that POST events should return.
 */
package com.elberex.core.services.events

class EventsRequest(
    val events: IntArray
)
