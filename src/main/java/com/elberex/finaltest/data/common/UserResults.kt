/*
 * Holds one user's answer to a question: the question id, the per-option choices, a free-text
 * comment and, when built from a UserResultsDTO, the server's status, score and admin comment. The
 * constructors fill userAnswers from ready answers, from McqOptionItem selections, from a
 * QuestionCommon with no option chosen, or from a DTO. convertUserResultsList applies the DTO
 * constructor to a whole list. isQuestionAnswered and getQuestionCompletionScore only read
 * userAnswers, and the latter matches it against a QuestionCommon's options by id.
 */
package com.elberex.finaltest.data.common

import com.elberex.core.utils.StringUtils
import com.elberex.finaltest.data.common.dto.UserResultsDTO
import java.io.Serializable
import java.util.LinkedList

class UserResults : Serializable {
    var id = 0
    var scores = 0
    var userComment = ""
    /**
     * Has no initializer, so every constructor must assign it.
     */
    var userAnswers: LinkedList<UserAnswers>
    var status = ""
    var adminComment = ""

    constructor(id: Int, comment: String, questionOptions: LinkedList<UserAnswers>) {
        this.id = id
        userComment = comment
        userAnswers = questionOptions
    }

    constructor(id: Int, comment: String, questionOptions: List<McqOptionItem>) {
        this.id = id
        userComment = comment
        userAnswers = LinkedList()
        for (optionItem in questionOptions) {
            val userAnswerDTO = UserAnswers()
            userAnswerDTO.id = optionItem.id
            userAnswerDTO.correct = optionItem.userAnswer
            userAnswers.add(userAnswerDTO)
        }
    }

    /**
     * Later non-empty option comments overwrite earlier ones, so the last one wins; if no option
     * has one, userComment keeps its initial value.
     */
    constructor(id: Int, questionOptions: List<McqOptionItem>) {
        this.id = id
        userAnswers = LinkedList()
        for (optionItem in questionOptions) {
            val userAnswerDTO = UserAnswers()
            userAnswerDTO.id = optionItem.id
            userAnswerDTO.correct = optionItem.userAnswer
            userAnswers.add(userAnswerDTO)
            if (!StringUtils.isEmpty(optionItem.comment)) {
                userComment = optionItem.comment ?: ""
            }
        }
    }

    /**
     * No option is marked as chosen here, so isQuestionAnswered depends only on userComment.
     */
    constructor(questionCommon: QuestionCommon) {
        id = questionCommon.id
        userAnswers = LinkedList()
        for (option in questionCommon.options) {
            val userAnswerDTO = UserAnswers()
            userAnswerDTO.id = option.id
            userAnswerDTO.correct = false
            userAnswers.add(userAnswerDTO)
        }
    }

    /**
     * userComment comes from getAnswer, which prefers the DTO's "answer" field over user_comment.
     * A null status or comment becomes an empty string.
     */
    constructor(userResultsDTO: UserResultsDTO) {
        id = userResultsDTO.id
        userComment = userResultsDTO.getAnswer()
        val tempUserAnswers = LinkedList<UserAnswers>()
        for (answerDTO in userResultsDTO.userAnswers) {
            tempUserAnswers.add(UserAnswers(answerDTO))
        }
        status = userResultsDTO.status ?: ""
        adminComment = userResultsDTO.comment ?: ""
        userAnswers = tempUserAnswers
        scores = userResultsDTO.scores
    }

    fun isQuestionAnswered(): Boolean {
//        Поиск хотя бы одного правильного ответа со стороны пользователя
        var hasAnswers = false
        for (userAnswer in userAnswers) {
            if (userAnswer.correct) {
                hasAnswers = true
                break
            }
        }
        return hasAnswers || !StringUtils.isEmpty(userComment)
    }

    /**
     * Returns 1 only when every user answer whose id matches an option agrees with that option's
     * isCorrect, and 0 otherwise. Answers whose id matches no option are ignored. For example, if
     * option 1 is correct, option 2 is wrong and the user picked both, option 2 mismatches and the
     * result is 0.
     */
    fun getQuestionCompletionScore(questionCommon: QuestionCommon?): Int {
        //        Оценивание полноты ответов на вопрос для случаев, когда вопрос имеет ответы
        return if (questionCommon == null || questionCommon.options.size == 0) {
            0
        } else {
            var completionScore = 1
            loop@ for (answer in userAnswers) {
                for (option in questionCommon.options) {
                    if (option.id == answer.id && option.isCorrect != answer.correct) {
                        completionScore = 0
                        // One mismatch settles the result, so the labelled break leaves both loops
                        // at once.
                        break@loop
                    }
                }
            }
            completionScore
        }
    }

    companion object {
        /**
         * Keeps the input order and size.
         */
        fun convertUserResultsList(userResultsDTOList: List<UserResultsDTO>): List<UserResults> {
            val userResultsList: MutableList<UserResults> = ArrayList(userResultsDTOList.size)
            for (userResultsDTO in userResultsDTOList) {
                userResultsList.add(UserResults(userResultsDTO))
            }
            return userResultsList
        }
    }
}
