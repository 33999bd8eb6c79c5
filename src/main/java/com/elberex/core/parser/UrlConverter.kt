/*
 * Turns an incoming link into an in-app Url for one path type, with a web-view Url as fallback.
 * convertUrlOrDefault needs a support module for type and lets the subclass's convert build a
 * target. It copies the source queries and state flags onto that target and keeps it only if its
 * module id is configured. Failing that, a /type/number link with a known module is rebuilt on
 * webUrl.
 */
package com.elberex.core.parser

import com.elberex.core.app.BaseApp
import com.elberex.core.di.WebUrlDeeplinkProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule

/**
 * forType matches type exactly, and type also keys the support-module lookup and the fallback
 * pattern.
 */
abstract class UrlConverter(val type: String) {

    protected val webUrl: String by lazy {
        (BaseApp.getApplication().getAssembly().getInstance(WebUrlDeeplinkProvider::class.java)).get()
    }

    protected val configurationManager
            by lazy {BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)}

    abstract fun convert(url: Url, state: ApplicationState): Url?

    open fun forType(segment: String) = segment == type

    fun convertUrlOrDefault(url: Url, state: ApplicationState): Url? {
        val supportModule = supportConfiguration

        if (supportModule == null) {
            return null
        } else {
            var converted: Url? = convert(url, state)
            if (converted != null) {
                for (query in url.queries) {
                    converted.addQuery(query.key, query.value)
                }
                // MINIMIZED_APP and OPENED_APP add isSkipHomeScreen and KILLED_APP adds
                // isReplaceScreen; any other state adds neither.
                if (state == ApplicationState.MINIMIZED_APP || state == ApplicationState.OPENED_APP) {
                    converted.addQuery("isSkipHomeScreen", true)
                }
                if (state == ApplicationState.KILLED_APP) {
                    converted.addQuery("isReplaceScreen", true)
                }
                // The converted path must hold a numeric, configured module id at index 2.
                // Otherwise the result is dropped so that the web fallback below is tried.
                val moduleId = converted.pathSegments[2].toIntOrNull()
                if (moduleId == null || configurationManager.getModuleConfiguration(moduleId) == null) {
                    converted = null
                }
            }
            if (converted == null) {
                // Если наша ссылка валидная для конкретного веба, то пробуем ее отобразить через вебвью
                if (url.like("/$type/{int}")) {
                    // An unknown module returns null at once rather than building the web Url.
                    configurationManager.getModuleConfiguration(url.pathSegments[1].toInt())
                        ?: return null

                    converted = Url(webUrl)
                    converted.pathSegments.addAll(url.pathSegments)
                    converted.queries.putAll(url.queries)
                    // A killed app gets no flag here; otherwise hasAdditionalInfo chooses
                    // isSkipHomeScreen over isReplaceScreen.
                    if (state != ApplicationState.KILLED_APP) {
                        if (converted.hasAdditionalInfo()) {
                            converted.addQuery("isSkipHomeScreen", true)
                        } else converted.addQuery("isReplaceScreen", true)
                    }
                }
            }
            return converted
        }
    }

    /**
     * As a getter it asks configurationManager again on every access.
     */
    protected val supportConfiguration: ConfigurationModule?
        get() = configurationManager.getSupportModuleConfiguration(type)
}
