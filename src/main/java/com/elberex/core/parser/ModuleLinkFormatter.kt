/*
 * Builds a web link to a module from its id by appending the module type and id as path segments
 * to the configured web URL. Both dependencies are looked up lazily from the app assembly on first
 * use.
 */
package com.elberex.core.parser

import com.elberex.core.app.BaseApp
import com.elberex.core.convertTemplateUrlCompanyId
import com.elberex.core.di.WebUrlDeeplinkProvider
import com.elberex.core.services.configuration.ConfigurationManager

class ModuleLinkFormatter: LinkFormatter<Int> {

    private val webUrl: String by lazy { BaseApp.getApplication().assembly.getInstance(WebUrlDeeplinkProvider::class.java).get() }
    private val configurationManager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }

    override fun format(data: Int): String {
        // An unconfigured id falls back to the first visible module, so format(7) for an unknown
        // id 7 ends in that module's /type/id instead.
        val moduleConfig = configurationManager.getModuleConfiguration(data) ?:
            configurationManager.getFirstVisibleModule()

        val fullLink = StringBuilder()
        return fullLink.append(Url(webUrl).apply {
                configurationManager.configuration.branding?.companyId?.let { convertTemplateUrlCompanyId(it) }
            }.stringUrl)
            .append("/${moduleConfig.type}/")
            .append(moduleConfig.id)
            .toString()
    }
}
