package com.elberex.core.data.api.dto.training

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.data.learn.AnswerDTO

/**
 * Final test question of a training as received; a null answers list means no options.
 */
class QuestionDTO(
    val id: Int,
    val image: QuestionImage?,
    val question: String?,
    val answers: List<AnswerDTO>?,
    val order: Int,
    val recommendation: String?
)
