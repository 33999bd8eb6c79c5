/*
 * Request body listing event ids whose is-new flag should be cleared.
 */
package com.elberex.core.services.events

class EventsDropNewRequest(
    val events: IntArray
)
