/*
 * Builds a serializable answer option from either a DTO or raw values. A null answer text becomes
 * an empty string, and the correctness string is parsed into a boolean.
 */
package com.elberex.learn.data.db.tables.final_test

import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.toBoolean
import java.io.Serializable

class Answer : Serializable {

    var id = 0
    var answer = ""
    var isCorrectAnswer = false

    constructor(answerDTO: AnswerDTO) {
        id = answerDTO.id
        answer = answerDTO.mcqAnswer ?: ""
        isCorrectAnswer = parseAnswer(answerDTO.correct ?: "")
    }

    constructor(id: Int, answer: String?, correct: String?) {
        this.id = id
        this.answer = answer ?: ""
        isCorrectAnswer = parseAnswer(correct ?: "")
    }

    /**
     * Parses the value as an integer and converts it with the core toBoolean extension; any text
     * that is not a number, including the empty string used for null, gives false.
     */
    private fun parseAnswer(value: String) =
        try {
            value.toInt().toBoolean()
        } catch (e: NumberFormatException) {
            false
        }
}
