/*
 * Path segment names and the two tabs shared by the tasks deeplink parser, formatter and URL
 * converter.
 */
package com.elberex.tasks.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {

    const val SEGMENT_HISTORY = "history"
    const val SEGMENT_TASKS = "tasks"

    enum class Tab {
        TASKS,
        HISTORY
    }
}
