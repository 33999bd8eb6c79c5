package com.elberex.tasks.data.api.response

/**
 * The task an answer of the history list belongs to; the list shows only its name.
 */
class TaskBean(val name: String)
