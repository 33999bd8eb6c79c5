/*
 * Groups one answer's id, status, creation time, comment, task and its list of fields.
 */
package com.elberex.tasks.data.api.response

class AnswerDetailsDto(
    val id: Int,
    val status: String,
    val createdAt: Long,
    val comment: String?,
    val task: TaskDto,
    val fields: List<AnswerDetailsFieldDto>
)
