/*
 * One filter answer value, linked to its question by formQuestionId; either may be null.
 */
package com.elberex.myteam.services.dtos.filter

class FilterFormAnswerDto(
    val value: String?,
    val formQuestionId: Int?
)
