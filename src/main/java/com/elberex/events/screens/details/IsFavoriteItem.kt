/*
 * Wraps one EventDto and adds no behavior of its own.
 */
package com.elberex.events.screens.details

import com.elberex.core.services.events.EventDto

class IsFavoriteItem(val eventDto: EventDto)
