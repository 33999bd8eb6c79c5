/*
 * Rewrites a web url string for the app. When the third path segment is a numeric module id, the
 * module's type decides the change: for learning programs, segment 1 becomes "lp" and segment 3 is
 * dropped; otherwise, the id segment is dropped. Numeric segments after the first are then
 * suffixed.
 */
package com.elberex.parser

import com.elberex.core.app.BaseApp
import com.elberex.core.parser.Url
import com.elberex.core.parser.WebUrlFormatter
import com.elberex.core.services.configuration.ConfigurationManager

class WebUrlFormatterImpl : WebUrlFormatter {
    private val configurationManager: ConfigurationManager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }
    override fun format(data: String): String {
        val url: Url = Url(data)
        // A path with fewer than three segments has no module id.
        val moduleId = url.pathSegments.getOrNull(2)?.toIntOrNull()
        if (moduleId != null) {
            // An unknown module id uses the first visible module's type instead.
            val module = configurationManager.getModuleConfiguration(moduleId)
                ?: configurationManager.getFirstVisibleModule()

            if (module.type == "learning_programs") {
                url.pathSegments[1] = "lp"
                // E.g. segments [a, b, 5, 9] become [a, lp, 5], then [a, lp, 5-link] after the
                // suffix loop.
                if (url.pathSegments.size > 3) url.pathSegments.removeAt(3)
            } else {
                url.pathSegments.removeAt(2)
            }
        }
        // Numeric segments (except the first) get a "-link" suffix
        url.pathSegments.forEachIndexed { index, element ->
            if (index > 0) {
                element.toIntOrNull()?.let {
                    url.pathSegments[index] += "-link"
                }
            }
        }
        return url.stringUrl
    }
}
