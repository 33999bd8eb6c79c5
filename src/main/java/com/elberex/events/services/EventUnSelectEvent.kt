/*
 * App event with no payload; its type alone is the message.
 */
package com.elberex.events.services

import com.elberex.core.events.AppEvent

class EventUnSelectEvent : AppEvent()
