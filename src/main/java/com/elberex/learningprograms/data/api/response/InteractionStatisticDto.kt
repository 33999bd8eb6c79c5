/*
 * Records an interaction's result fields; all are nullable except options, which is a non-null
 * list of AnswerDTO.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.learn.AnswerDTO

data class InteractionStatisticDto(
    val id: Int?,
    val type: String?,
    val status: String?,
    val points: Int?,
    val duration: Long?,
    val options: List<AnswerDTO>
)
