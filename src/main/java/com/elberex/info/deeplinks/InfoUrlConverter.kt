/*
 * Converts app-internal /information paths into the module's web URL form, and forType claims the
 * information segment. convert matches one of four patterns, copies the needed ids by index from
 * pathSegments and appends them after type and the support configuration id on webUrl. Whether a
 * single-screen or clear-stack query is added depends on the ApplicationState and, for a plain
 * category, on the tablet flag; any other path yields null.
 */
package com.elberex.info.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

internal class InfoUrlConverter : UrlConverter("infos") {

    companion object {
        private const val SUBCATEGORIES = "subcategories"
        private const val CATEGORIES = "categories"
        private const val MATERIALS = "materials"
        private const val INFORMATION = "information"
        private const val HTML = "html"
    }

    /**
     * The flag is resolved from the application's DI assembly under the IsTablet qualifier on
     * first access, then kept for the life of this converter.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().getAssembly()
            .getNamedInstance(
                Boolean::class.javaObjectType,
                IsTablet::class.java
            )
    }

    override fun forType(segment: String): Boolean {
        return segment == INFORMATION
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        var result: Url?
        when {
            // For example, /information/categories/4/subcategories/8/materials/15 has pathSegments
            // information, categories, 4, subcategories, 8, materials, 15, so index 2 is 4 and
            // index 6 is 15, and the subcategory id 8 is not carried over.
            url.like("/information/categories/{int}/subcategories/{int}/materials/{int}") -> {
                result = Url(webUrl).apply {
                    addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        CATEGORIES,
                        url.pathSegments[2],
                        MATERIALS,
                        url.pathSegments[6]
                    )
                    // When the app was killed, no query is added, so the link carries no
                    // single-screen flag.
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            url.like("/information/categories/{int}") -> {
                result = Url(webUrl).apply {
                    addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        CATEGORIES,
                        url.pathSegments[2]
                    )
                    // A plain category differs by device: tablets get a clear-stack query and
                    // phones a single-screen one, and neither is added when the app was killed.
                    if (isTablet) {
                        if (state != ApplicationState.KILLED_APP) {
                            addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                        }
                    } else {
                        if (state != ApplicationState.KILLED_APP) {
                            addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                        }
                    }
                }
            }
            url.like("/information/html/{int}") -> {
                result = Url(webUrl).apply {
                    addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        HTML,
                        url.pathSegments[2]
                    )
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            // The module root uses clear-stack instead of single-screen, and this query is also
            // skipped for a killed app.
            url.like("/information") -> {
                result = Url(webUrl).apply {
                    addPathSegments(
                        type,
                        supportConfiguration?.id.toString()
                    )
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            else -> {
                result = null
            }
        }
        return result
    }
}
