/*
 * Read-only, serializable Option filled once from an AnswerDTO, copying id, text and image answer
 * as they are.
 */
package com.elberex.finaltest.data.common

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO
import java.io.Serializable

class OptionImpl (dto: AnswerDTO): Option, Serializable {
    private val id: Int
    private val answer: String?
    private val imageAnswer: Image?
    private val correct: Boolean

    override fun getId(): Int {
        return id
    }

    override fun getAnswer(): String? {
        return answer
    }

    override fun getImageAnswer(): Image? {
        return imageAnswer
    }

    override fun isCorrect(): Boolean {
        return correct
    }

    init {
        id = dto.id
        answer = dto.mcqAnswer
        imageAnswer = dto.imageAnswer
        // Only the exact string "1" marks the option correct; "0", "true" or null all give false.
        correct = dto.correct == "1"
    }
}
