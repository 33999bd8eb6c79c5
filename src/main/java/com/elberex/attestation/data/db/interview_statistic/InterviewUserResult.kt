/*
 * Holds the serializable result for one question: its id, a comment and its InterviewUserAnswer
 * list. InterviewStatistic stores these inside its serialized userResults column.
 */
package com.elberex.attestation.data.db.interview_statistic

import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.UserAnswers
import com.elberex.finaltest.data.common.dto.UserResultsDTO
import java.io.Serializable
import java.util.LinkedList

public class InterviewUserResult : Serializable {

    var id: Int = 0
    var comment: String = ""
    var userAnswers: LinkedList<InterviewUserAnswer>? = null

    /**
     * Every supplied option becomes an answer, selected or not. An empty list gives an empty,
     * non-null answer list.
     */
    constructor(id: Int, comment: String, userOptions: List<McqOptionItem>) {
        this.id = id
        this.comment = comment

        userAnswers = LinkedList()
        userOptions.forEach {
            userAnswers?.add(InterviewUserAnswer(it))
        }
    }

    /**
     * This constructor leaves comment at its empty default. Each DTO answer is wrapped in
     * UserAnswers before it is converted.
     */
    constructor(dto: UserResultsDTO) {
        id = dto.id

        userAnswers = LinkedList()
        dto.userAnswers.forEach {
            userAnswers?.add(InterviewUserAnswer(UserAnswers(it)))
        }
    }
}
