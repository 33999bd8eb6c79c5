/*
 * Carries no data; it only serves as the arguments type of the tasks screen.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.screens.ScreenArguments

class TasksArguments: ScreenArguments
