/*
 * One question whose text, image, status and answers may each be null, while comment is declared
 * non-null.
 */
package com.elberex.myteam.services.dtos.answers

import com.elberex.commonresources.data.api.Image

class QuestionDto(
    val id: Int,
    val question: String?,
    val image: Image?,
    val status: String?,
    val order: Int,
    val answers: List<AnswerDto>?,
    val comment: String,
)
