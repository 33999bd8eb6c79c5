/*
 * Summarizes one answer with its id, status, creation time, two integer flags and a TaskBean.
 */
package com.elberex.tasks.data.api.response

class AnswerDto(
    val id: Int,
    val status: String,
    val createdAt: Long,
    val hasComment: Int,
    val hasStatusChanged: Int,
    val task: TaskBean
)
