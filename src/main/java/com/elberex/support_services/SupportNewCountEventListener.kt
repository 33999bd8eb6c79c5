/*
 * An AppEventListener that ignores every event it receives.
 */
package com.elberex.support_services

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener

class SupportNewCountEventListener : AppEventListener {
    override fun onEvent(event: AppEvent) {
    }
}
