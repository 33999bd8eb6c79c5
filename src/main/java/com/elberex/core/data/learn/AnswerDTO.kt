/*
 * Mutable answer holder with nullable text fields, an id and an optional image.
 */
package com.elberex.core.data.learn

import com.elberex.core.data.common.QuestionImage

class AnswerDTO {
    var correct: String? = null
    var mcqAnswer: String? = null
    var id = 0

    var imageAnswer: QuestionImage? = null
}
