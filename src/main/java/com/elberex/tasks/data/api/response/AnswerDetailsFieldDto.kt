/*
 * Pairs one field's type, name and offered options with its given value, file size or chosen
 * option ids, most of which may be null.
 */
package com.elberex.tasks.data.api.response

class AnswerDetailsFieldDto(
    val id: Int,
    val type: String,
    val name: String,
    val value: String?,
    val fileSize: Long?,
    val options: List<TaskFieldOptionsDto>?,
    val optionIds: List<Int>?,
    val isMultipleChoiceAllowed: Int?,
    val comment: String?
)
