/*
 * Serializable answer option built from an AnswerDTO and tagged with its question's type; it is
 * stored inside the serialized options of questions and interactions.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.data.learn.AnswerDTO
import java.io.Serializable

class ProgramMaterialTestAnswer(
    val id: Int,
    val correct: String,
    val mcqAnswer: String?,
    val imageAnswer: QuestionImage?,
    val type: String
) : Serializable {



    /**
     * Only the exact string "1" counts, so a null DTO value, mapped to "", is incorrect.
     */
    fun isCorrect(): Boolean {
        return correct == "1"
    }

    constructor(dto: AnswerDTO, type: String) : this(
        id = dto.id,
        correct = dto.correct ?: "",
        mcqAnswer = dto.mcqAnswer,
        imageAnswer = dto.imageAnswer,
        type = type
    )

}
