/*
 * Callback for code that follows the stored server configuration, such as every AnalyticTracker.
 */
package com.elberex.core.services.configuration

import com.elberex.core.services.configuration.data.ConfigurationBean

/**
 * Told by ConfigurationManager each time a new server configuration is stored.
 */
interface ConfigurationChangeListener {
    fun onConfigurationChange(item: ConfigurationBean)
}
