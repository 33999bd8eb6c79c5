/*
 * A no-argument function object that looks up ConfigurationManager in the current application's
 * assembly on every call and keeps no result itself.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object FullSynchronizationServiceSpecialInlinedLazyInjectClosure : () -> ConfigurationManager {
    override fun invoke(): ConfigurationManager {
        val application = BaseApp.getApplication()
        return application.assembly.getInstance(ConfigurationManager::class.java)
    }
}
