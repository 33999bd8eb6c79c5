/*
 * Turns a deeplink into the arguments for opening a module. It skips the first path segment, reads
 * the module type and a numeric id from the next two segments, and takes the clear-stack flag from
 * the query. If either value is missing or the id is not a number, it returns a link to the
 * dashboard module, or to the first visible module when no dashboard is configured.
 */
package com.elberex.core.parser

import com.elberex.core.app.BaseApp
import com.elberex.core.convertTemplateUrlCompanyId
import com.elberex.core.di.WebUrlDeeplinkProvider
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Singleton

@Singleton
class ModuleLinkParser : LinkParser<ModuleParsedData> {

    private val webUrl: String by lazy { BaseApp.getApplication().assembly.getInstance(WebUrlDeeplinkProvider::class.java).get() }
    private val configurationManager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }
    /**
     * Метод извлечения из [deeplink] аргументов, необходимых
     * для открытия модуля
     */
    override fun parse(deeplink: Deeplink): ModuleParsedData {
        // Первый сегмент пути пропускается; если его нет, следующие тоже будут null
        deeplink.getNextSegmentOrNull()
        val firstNextData = deeplink.getNextSegmentOrNull()
        // For example, the path x/tasks/12 gives type "tasks" and id 12, while x/tasks/abc gives a
        // null id and leads to the fallback.
        val secondNextData = deeplink.getNextSegmentOrNull()?.toIntOrNull()

        if (firstNextData != null && secondNextData != null) {
            // An absent flag means false, and toBoolean gives true only for "true", ignoring case.
            val clearStack: Boolean = deeplink.getQueryOrNull(BaseWebUrlConsts.QUERY_CLEAR_STACK)?.toBoolean() ?: false
            return ModuleParsedData(deeplink, firstNextData, secondNextData, clearStack)
        }

        // Неполная ссылка или нечисловой id модуля: открывается модуль dashboard
        return ModuleParsedData(
            Deeplink(
                Url(webUrl).apply {
                    configurationManager.configuration.branding?.companyId?.let { convertTemplateUrlCompanyId(it) }
                }.stringUrl
            ),
            "dashboard",
            configurationManager.getSupportModuleConfiguration("dashboard")?.id
                ?: configurationManager.getFirstVisibleModule().id
        )
    }
}
