/*
 * Keeps a user's result for one test question, serializable and not mapped to a table itself, and
 * normalizes server status words on the way in.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto

import java.io.Serializable

class LearningProgramTestUserResult(
    val id: Int,
    val userAnswers: List<Int>,
    val answer: String,
    val status: String,
    val comment: String,
    var scores: Int
) : Serializable {
    /**
     * Local answers start with an empty status and zero scores.
     */
    constructor(
        id: Int,
        userAnswers: List<Int>,
        answer: String = "",
        comment: String = ""
    ) : this(id, userAnswers, answer, "", comment, 0)

    /**
     * Example: userAnswers {3 to 1, 5 to 0} gives [3]; status "success" becomes "completed", and
     * null or unknown becomes "none".
     */
    constructor(dto: ProgramMaterialTestUserResultDto) : this(
        dto.id,
        // only answers marked as selected are kept
        dto.userAnswers
            ?.filter { (_, v) -> v == 1 }
            ?.map { (k, _) -> k }
            .orEmpty(),
        dto.answer ?: "",
        when (dto.status) {
            "success" -> "completed"
            "fail" -> "failure"
            "checking" -> "checking"
            else -> "none"
        },
        dto.comment ?: "",
        dto.scores ?: 0
    )

    /**
     * False only when status is not checking, completed or failure and both userAnswers and answer
     * are empty.
     */
    val isQuestionAnswered: Boolean
        get() = status.equals("checking")
                || status.equals("completed")
                || status.equals("failure")
                || userAnswers.isNotEmpty()
                || answer.isNotEmpty()
}
