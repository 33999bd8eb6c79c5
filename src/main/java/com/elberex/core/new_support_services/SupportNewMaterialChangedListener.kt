/*
 * Bus listener that reacts only to IsNewChanged events carrying its own module id, asking its
 * manager to recalculate the new-materials count and redraw the drawer.
 */
package com.elberex.core.new_support_services

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents

class SupportNewMaterialChangedListener(
        val manager: SupportEventListenersManager,
        val moduleId: Int
): AppEventListener {
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsNewChanged && event.moduleId == moduleId) {
            manager.refreshNewMaterialsCount()
        }
    }
}
