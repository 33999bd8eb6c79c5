/*
 * Wraps a single integer id as ScreenArguments for the event details screen.
 */
package com.elberex.events.screens.details

import com.elberex.screens.ScreenArguments

class EventDetailsArguments(val id: Int): ScreenArguments
