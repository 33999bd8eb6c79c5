/*
 * Result of TasksParser: the deeplink plus the tab and optional task id read from it, defaulting
 * to the tasks tab.
 */
package com.elberex.tasks.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData
import com.elberex.tasks.deeplinks.WebUrlConsts.Tab
import com.elberex.tasks.deeplinks.WebUrlConsts.Tab.TASKS

class TasksParsedData(
        deeplink: Deeplink,
        val tab: Tab = TASKS,
        val taskId: Int? = null
) : ParsedData(deeplink)
