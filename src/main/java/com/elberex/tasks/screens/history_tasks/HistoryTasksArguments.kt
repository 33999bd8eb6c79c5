/*
 * Marker arguments for the history tasks screen, carrying no data.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.screens.ScreenArguments

class HistoryTasksArguments : ScreenArguments
