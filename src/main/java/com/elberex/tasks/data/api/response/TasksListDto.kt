/*
 * Pairs a list of TaskDto items with the MetaTasks that accompany them.
 */
package com.elberex.tasks.data.api.response

class TasksListDto(val tasks: List<TaskDto>, val meta: MetaTasks)
