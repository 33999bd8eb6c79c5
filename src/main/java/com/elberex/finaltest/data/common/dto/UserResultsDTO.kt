/*
 * Gson-mapped form of a user's result. It carries the text under "answer" and "user_comment", the
 * choices under "user_answers", and status, scores and comment, which no constructor sets. Its
 * constructors mirror those of UserResults but encode selections as 1 or 0. getAnswer decides
 * which text field counts.
 */
package com.elberex.finaltest.data.common.dto

import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.QuestionCommon
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.LinkedList

class UserResultsDTO : Serializable {
    var id = 0

    /**
     * Private, and set only by the first constructor; the others leave it null.
     */
    @SerializedName("answer")
    private val rawAnswer: String?

    @SerializedName("user_comment")
    var userComment: String? = ""

    @SerializedName("user_answers")
    var userAnswers: LinkedList<UserAnswersDTO>

    //    "fail" or "success"
    val status: String? = null
    val scores = 0
    val comment: String? = null

    /**
     * Stores the comment in both text fields, so getAnswer returns it whichever field it reads.
     */
    constructor(id: Int, comment: String?, questionOptions: LinkedList<UserAnswersDTO>) {
        this.id = id
        userComment = comment
        rawAnswer = comment
        userAnswers = questionOptions
    }

    constructor(id: Int, comment: String, questionOptions: List<McqOptionItem>) {
        this.id = id
        userComment = comment
        rawAnswer = null
        userAnswers = LinkedList()
        for (optionItem in questionOptions) {
            val userAnswerDTO = UserAnswersDTO()
            userAnswerDTO.id = optionItem.id
            // Turns the Boolean selection into 1 or 0.
            userAnswerDTO.correct = if (optionItem.userAnswer) 1 else 0
            userAnswers.add(userAnswerDTO)
        }
    }

    constructor(id: Int, questionOptions: List<McqOptionItem>) {
        this.id = id
        rawAnswer = null
        userAnswers = LinkedList()
        for (optionItem in questionOptions) {
            val userAnswerDTO = UserAnswersDTO()
            userAnswerDTO.id = optionItem.id
            userAnswerDTO.correct = if (optionItem.userAnswer) 1 else 0
            userAnswers.add(userAnswerDTO)
        }
    }

    constructor(questionCommon: QuestionCommon) {
        id = questionCommon.id
        rawAnswer = null
        userAnswers = LinkedList()
        for (option in questionCommon.options) {
            val userAnswerDTO = UserAnswersDTO()
            userAnswerDTO.id = option.id
            userAnswerDTO.correct = 0
            userAnswers.add(userAnswerDTO)
        }
    }

    /**
     * Falls back to userComment, then to "", when rawAnswer is null or empty. For example, a null
     * rawAnswer with userComment "ok" gives "ok".
     */
    fun getAnswer(): String {
        return if (rawAnswer == null || rawAnswer.isEmpty()) {
            userComment ?: ""
        } else rawAnswer
    }

    companion object {
        /**
         * These are the two values the status field is documented to take.
         */
        const val STATUS_SUCCESS = "success"
        const val STATUS_FAILED = "fail"
    }
}
