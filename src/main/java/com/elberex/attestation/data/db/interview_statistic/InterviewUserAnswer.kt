/*
 * Holds one option of a user's answer as a serializable record of its id and a correct flag, built
 * from a UserAnswers or from an McqOptionItem.
 */
package com.elberex.attestation.data.db.interview_statistic

import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.UserAnswers
import java.io.Serializable

public class InterviewUserAnswer : Serializable {

    var id: Int = 0
    var correct: Boolean = false

    constructor(answers: UserAnswers) {
        id = answers.id
        correct = answers.correct
    }

    constructor(userOption: McqOptionItem) {
        id = userOption.id
        // Here correct takes the option's userAnswer flag.
        correct = userOption.userAnswer
    }
}
