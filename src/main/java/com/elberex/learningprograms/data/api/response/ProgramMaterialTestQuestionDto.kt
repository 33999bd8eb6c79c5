package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO

/**
 * Question of a test material (test_id); question_type is "mcq" or "open-question". Flags arrive
 * as Int (1 = true).
 */
class ProgramMaterialTestQuestionDto(
    val id: Int?,
    val testId: Int?,
    val sectionId: Int?,
    val order: Int?,
    val name: String?,
    val questionType: String?,
    val isRequired: Int?,
    val image: Image?,
    val options: List<AnswerDTO>,
    val score: Int?,
    val recommendation: String?,
    val allowRandomizeAnswers: Int?
)
