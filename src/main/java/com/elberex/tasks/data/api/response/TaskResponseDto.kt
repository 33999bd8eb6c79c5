/*
 * Wraps exactly one TaskDto under the task property.
 */
package com.elberex.tasks.data.api.response

class TaskResponseDto(val task: TaskDto)
