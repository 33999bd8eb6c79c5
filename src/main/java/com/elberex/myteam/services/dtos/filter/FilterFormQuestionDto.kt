/*
 * Filter form question with id, name, type and display order, all nullable.
 */
package com.elberex.myteam.services.dtos.filter

class FilterFormQuestionDto(
    val id: Int?,
    val name: String?,
    val type: String?,
    val order: Int?
)
