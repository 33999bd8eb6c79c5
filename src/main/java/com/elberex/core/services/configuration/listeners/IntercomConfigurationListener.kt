/*
 * Reacts to a configuration change by handing the new configuration to the Intercom actions
 * provider, which is fetched lazily from the application's assembly on first use.
 */
package com.elberex.core.services.configuration.listeners

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.data.ConfigurationBean

class IntercomConfigurationListener : ConfigurationChangeListener {

    private val actionProvider: IntercomActionsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        try {
            actionProvider.init(item)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
