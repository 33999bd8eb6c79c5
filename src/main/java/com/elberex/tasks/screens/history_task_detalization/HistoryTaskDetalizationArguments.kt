/*
 * Screen arguments holding the id and title that open one history task detail entry.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class HistoryTaskDetalizationArguments @Inject constructor(
        val id: Int,
        val title: String
) : ScreenArguments
