package com.elberex.core.data.api.dto.training

import com.elberex.core.data.learn.AnswerDTO

/**
 * Interaction inside a training material as received; required arrives as Int (1 means true) and
 * answers hold mcq, drag&drop or select-image options depending on type.
 */
class InteractionDto(
    val id: Int,
    val name: String?,
    val type: String?,
    val required: Int,
    val video: TrainingVideoDto?,
    val timestamp: Int,
    val duration: Int,
    val answers: List<AnswerDTO>?
)
