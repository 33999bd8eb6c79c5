/*
 * Forwards analytics events, with any number of attributes, to a single tracker resolved from the
 * app's assembly.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp

/**
 * Entry point of the app's analytics: passes events to the AnalyticTracker of the device's mobile
 * services. The tracker is looked up on the first event, once the assembly provides it.
 */
class AnalyticManager {

    private val tracker: AnalyticTracker by lazy {
        BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)
    }

    /**
     * With no attributes the tracker gets an empty array.
     */
    fun sendAction(eventId: String, vararg attributes: Attribute) {
        tracker.sendAction(eventId, *attributes)
    }

    /**
     * Form for an event with a single attribute.
     */
    fun sendAction(action: String, param: Attribute) {
        // The single attribute reaches the tracker as a one-element vararg array.
        tracker.sendAction(action, param)
    }
}
