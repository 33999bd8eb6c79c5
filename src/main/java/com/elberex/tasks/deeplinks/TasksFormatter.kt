/*
 * Builds a web URL string from TasksFormatterArguments. It appends the tab's path segment, then
 * the task id when one is set, then the single-screen query flag when it is requested.
 */
package com.elberex.tasks.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url
import com.elberex.tasks.deeplinks.WebUrlConsts.SEGMENT_HISTORY
import com.elberex.tasks.deeplinks.WebUrlConsts.SEGMENT_TASKS
import com.elberex.tasks.deeplinks.WebUrlConsts.Tab.HISTORY
import com.elberex.tasks.deeplinks.WebUrlConsts.Tab.TASKS

class TasksFormatter : RouterFormatter<TasksFormatterArguments>() {

    override fun formatArguments(data: TasksFormatterArguments, url: Url): String {
        when (data.tab) {
            TASKS -> {
                url.addPathSegment(SEGMENT_TASKS)
            }
            HISTORY -> {
                url.addPathSegment(SEGMENT_HISTORY)
            }
        }
        // A null taskId adds no segment, so the URL ends at the tab segment.
        data.taskId?.let { url.addPathSegment(it.toString()) }
        if (data.singleScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }
        return url.stringUrl
    }
}
