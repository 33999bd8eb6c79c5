/*
 * Reads a tasks deeplink segment by segment. The first segment chooses the tab, and the next one,
 * if it is numeric, gives the task id.
 */
package com.elberex.tasks.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser
import com.elberex.tasks.deeplinks.WebUrlConsts.SEGMENT_HISTORY
import com.elberex.tasks.deeplinks.WebUrlConsts.Tab.HISTORY
import com.elberex.tasks.deeplinks.WebUrlConsts.Tab.TASKS

class TasksParser : LinkParser<TasksParsedData> {

    override fun parse(deeplink: Deeplink): TasksParsedData {

        val tab = if (deeplink.getNextSegmentOrNull() == SEGMENT_HISTORY) {
            HISTORY
        } else {
            TASKS
        }
        // A missing or non-numeric segment gives a null task id.
        val taskId = deeplink.getNextSegmentOrNull()?.toIntOrNull()
        return TasksParsedData(deeplink, tab, taskId)
    }
}
