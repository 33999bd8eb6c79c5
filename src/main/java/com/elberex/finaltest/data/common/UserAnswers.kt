/*
 * Serializable pair of an id and a correct flag; the DTO constructor treats only correct == 1 as
 * true.
 */
package com.elberex.finaltest.data.common

import com.elberex.finaltest.data.common.dto.UserAnswersDTO
import java.io.Serializable

class UserAnswers(
    var id: Int = 0,
    var correct: Boolean = false
) : Serializable {

    constructor(userAnswers: UserAnswersDTO) : this(userAnswers.id, userAnswers.correct == 1)
}
