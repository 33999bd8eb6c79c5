/*
 * Holds what TasksFormatter encodes into a URL: a tab, an optional task id and a single-screen
 * flag, defaulting to the tasks tab alone.
 */
package com.elberex.tasks.deeplinks

import com.elberex.core.parser.RouterFormatterArguments
import com.elberex.tasks.deeplinks.WebUrlConsts.Tab
import com.elberex.tasks.deeplinks.WebUrlConsts.Tab.TASKS

class TasksFormatterArguments(
        moduleId: Int,
        val tab: Tab = TASKS,
        val taskId: Int? = null,
        val singleScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
