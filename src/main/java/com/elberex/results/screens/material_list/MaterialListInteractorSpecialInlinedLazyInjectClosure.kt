/*
 * Zero-argument function that returns the ConfigurationManager, usable wherever a () ->
 * ConfigurationManager is expected.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

// Resolves the ConfigurationManager from the application assembly.
object MaterialListInteractorSpecialInlinedLazyInjectClosure : Function0<ConfigurationManager> {
    /**
     * Each call asks the application assembly again; nothing is cached here.
     */
    override fun invoke() =
            BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
}
