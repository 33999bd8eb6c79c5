/*
 * Opens the support chat by asking the configuration manager for the "messages" support module
 * and, only when a configuration comes back, having the module manager replace the current module
 * with that id and fresh message arguments.
 */
package com.elberex

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ModuleNavigation
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.MessagesModuleArguments
import com.elberex.modules.ModuleManager
import javax.inject.Inject

class ElberexModuleNavigation @Inject constructor(private val moduleManager: ModuleManager) :
    ModuleNavigation {

    /**
     * Resolved from the application assembly on first use, not injected.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun startSupportModule() {
        configurationManager.getSupportModuleConfiguration("messages")?.let { supportConfig ->
            moduleManager.replaceModule(supportConfig.id, MessagesModuleArguments())
        }
    }
}
