/*
 * Carries the task id and its data into the completion screen.
 */
package com.elberex.tasks.screens.complete

import com.elberex.screens.ScreenArguments
import com.elberex.tasks.data.api.response.TaskDto

class TaskCompleteArguments(val id: Int, val task: TaskDto) : ScreenArguments
