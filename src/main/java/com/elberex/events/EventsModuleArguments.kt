/*
 * Arguments for opening the events module; the tab defaults to the scheduled tab.
 */
package com.elberex.events

import com.elberex.modules.ModuleArguments

class EventsModuleArguments(
        val id: Int? = 0,
        val isSkipHomeScreen: Boolean,
        val tab: String = EventsRouter.TAB_SCHEDULED
) : ModuleArguments
