/*
 * Carries the task id that the details screen needs as its argument.
 */
package com.elberex.tasks.screens.process

import com.elberex.screens.ScreenArguments

class TasksDetailsArguments(val id: Int) : ScreenArguments
