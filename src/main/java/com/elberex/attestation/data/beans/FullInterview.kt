/*
 * Wraps an interview record with its question list, copying the record's fields so the object
 * stands in for an Interview. Questions can be looked up by id, and the class checks whether the
 * answers and comments cover every question.
 */
package com.elberex.attestation.data.beans

import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.core.utils.StringUtils
import com.elberex.finaltest.data.common.McqOptionItem

class FullInterview(interview: Interview, var questions: List<InterviewQuestion>?) : Interview() {

    init {
        this.id = interview.id
        this.description = interview.description
        this.isNew = interview.isNew
        this.level = interview.level
        this.name = interview.name
        this.order = interview.order
        this.questionCount = interview.questionCount
        this.updatedAt = interview.updatedAt
    }

    fun isValid(): Boolean {
        return questions != null && questions!!.isNotEmpty()
    }

    fun getQuestionById(questionId: Int): InterviewQuestion? {
        questions?.forEach {
            if (it.id == questionId) {
                return it
            }
        }
        return null
    }

    /**
     * A question counts once if any of its options is checked. A comment with text counts only
     * when its id has no entry in answers. For example, answers {1:[checked], 2:[unchecked]} with
     * comments {3:"ok"} give 2, which must equal questionCount.
     */
    fun isAllQuestionAnswered(answers: Map<Int, List<McqOptionItem>>,
                               comments: Map<Int, String>): Boolean {
        var answeredQuestion = 0
        answers.forEach { _, value ->
            // a question counts once, however many options are checked
            for (item in value) {
                if (item.userAnswer) {
                    answeredQuestion++
                    break
                }
            }
        }
        comments.forEach { id, comment ->
            if (!answers.containsKey(id) && !StringUtils.isEmpty(comment)) {
                answeredQuestion++
            }
        }
        return answeredQuestion == questionCount
    }
}
