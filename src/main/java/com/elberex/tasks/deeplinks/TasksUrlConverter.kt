/*
 * Rewrites incoming tasks URLs into this module's web URLs. Each recognised pattern becomes webUrl
 * followed by the type, the support configuration id, a tab segment and sometimes an item id, and
 * any other URL gives null. Whether a query flag is added depends on the application state, and
 * for answer links also on whether the device is a tablet.
 */
package com.elberex.tasks.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.ApplicationState.KILLED_APP
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter
import com.elberex.tasks.deeplinks.WebUrlConsts.SEGMENT_HISTORY
import com.elberex.tasks.deeplinks.WebUrlConsts.SEGMENT_TASKS

class TasksUrlConverter : UrlConverter(TASKS) {

    /**
     * Resolved from the application assembly on first read, which happens only when an answer link
     * is converted.
     */
    private val isTabletLazy: Lazy<Boolean> = lazy {
        val assembly = BaseApp.getApplication().assembly
        assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }

    private val isTablet by isTabletLazy

    /**
     * Only the literal "tasks" segment is handled.
     */
    override fun forType(segment: String): Boolean {
        return segment == TASKS
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        return when {
            // Patterns are checked top to bottom, and the first match wins.
            url.like("tasks/history")
            -> {
                Url(webUrl).also { fixedUrl ->
                    fixedUrl.addPathSegments(type, supportConfiguration?.id.toString(), SEGMENT_HISTORY)
                    // No query flag is added when the app was killed.
                    if (state != KILLED_APP)
                        fixedUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }
            // An answer link opens the history tab at the id in the fourth path segment, e.g.
            // tasks/5/answers/9 gives .../history/9.
            url.like("tasks/{int}/answers/{int}")
            -> {
                Url(webUrl).also { fixedUrl ->
                    fixedUrl.addPathSegments(type, supportConfiguration?.id.toString(), SEGMENT_HISTORY, url.pathSegments[3])
                    if (isTablet) {
                        if (state != KILLED_APP) {
                            fixedUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                        }
                    } else {
                        if (state != KILLED_APP) {
                            fixedUrl.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                        }
                    }
                }
            }
            // The task id comes from the second segment, e.g. tasks/12 gives .../tasks/12.
            url.like("tasks/{int}")
            -> {
                Url(webUrl).also { fixedUrl ->
                    fixedUrl.addPathSegments(type, supportConfiguration?.id.toString(), SEGMENT_TASKS, url.pathSegments[1])
                    if (state != KILLED_APP) {
                        fixedUrl.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            url.like("tasks")
            -> {
                Url(webUrl).also { fixedUrl ->
                    fixedUrl.addPathSegments(type, supportConfiguration?.id.toString(), SEGMENT_TASKS)
                    if (state != KILLED_APP)
                        fixedUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }
            else -> null
        }
    }

    companion object {
        private const val TASKS = "tasks"
    }
}
