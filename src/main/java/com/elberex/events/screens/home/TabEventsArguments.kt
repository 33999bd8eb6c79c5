/*
 * Names the home tab to open, with optional deeplink arguments for it.
 */
package com.elberex.events.screens.home

import com.elberex.screens.ScreenArguments

class TabEventsArguments(
        val tab: String,
        val deeplink: DeeplinkEventsArguments? = null
) : ScreenArguments
