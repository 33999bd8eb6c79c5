/*
 * Base for module descriptions keyed by moduleId; a subclass only supplies a fallback title for
 * when the configuration gives none.
 */
package com.elberex.core.module

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.module.AndroidModuleDescription

abstract class ElberexModuleDescription(val moduleId: Int) : AndroidModuleDescription {

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun getId(): Int {
        return moduleId
    }

    override fun getTitle(): String {
        // A missing configuration, a null title or an empty title all fall back to the default: a
        // title of "" yields getDefaultTitle(), while "News" is returned as is.
        return configurationManager.getModuleConfiguration(moduleId)?.title?.takeIf { it.length > 0 } ?: getDefaultTitle()

    }

    protected abstract fun getDefaultTitle(): String
}
