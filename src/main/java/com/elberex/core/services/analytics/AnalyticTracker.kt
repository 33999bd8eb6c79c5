/*
 * Contract for an analytics backend: it sends named events with attributes, attaches the current
 * user, and reacts to new server configurations through ConfigurationChangeListener. Empty meets
 * the contract with bodies that do nothing.
 */
package com.elberex.core.services.analytics

import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.data.ConfigurationBean

/**
 * An analytics backend (Firebase, HiAnalytics). It follows configuration changes to keep the
 * company it reports for up to date.
 */
interface AnalyticTracker : ConfigurationChangeListener {

    /**
     * attributes may be empty when an event has no parameters.
     */
    fun sendAction(action: String, vararg attributes: Attribute)

    /**
     * Tells the backend which user the following events belong to.
     */
    fun actualizeUserId()

    /**
     * Tracker for devices without a mobile-services analytics backend: sends nothing.
     */
    class Empty : AnalyticTracker {
        override fun sendAction(action: String, vararg attributes: Attribute) {
        }

        override fun actualizeUserId() {
        }

        override fun onConfigurationChange(item: ConfigurationBean) {
        }
    }
}
