/*
 * Specializes BaseElberexBean with TasksListDto as its first type argument and Any as its second.
 */
package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.BaseElberexBean

class TasksResponse : BaseElberexBean<TasksListDto, Any>()
