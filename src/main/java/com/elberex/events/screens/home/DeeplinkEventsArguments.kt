/*
 * Carries only an event id as screen arguments for a deeplink.
 */
package com.elberex.events.screens.home

import com.elberex.screens.ScreenArguments

class DeeplinkEventsArguments(val id: Int) : ScreenArguments
