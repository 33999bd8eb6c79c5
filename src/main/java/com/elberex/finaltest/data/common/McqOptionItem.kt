/*
 * Mutable model of one multiple-choice option that pairs the correct flag (answer) with the user's
 * pick (userAnswer), plus optional image, text and comment. The companion helpers read whole
 * lists: one tells whether anything was picked, the other grades a question all-or-nothing.
 */
package com.elberex.finaltest.data.common

import com.elberex.commonresources.data.api.Image

class McqOptionItem {
    var image: Image? = null
    var question: String? = null
    var answer = false
    var id = 0
    var userAnswer = false
    var comment: String? = null

    constructor(
        image: Image?,
        question: String?,
        answer: Boolean,
        id: Int,
        userAnswer: Boolean,
        comment: String
    ) {
        this.image = image
        this.question = question
        this.answer = answer
        this.id = id
        this.userAnswer = userAnswer
        this.comment = comment
    }

    constructor(
        image: Image?,
        question: String?,
        answer: Boolean,
        id: Int,
        userAnswer: Boolean
    ) {
        this.image = image
        this.question = question
        this.answer = answer
        this.id = id
        this.userAnswer = userAnswer
    }

    constructor() : super()

    /**
     * Builds an option marked correct but not picked, keeping the given string in comment rather
     * than as a choice; image and question stay null.
     */
    constructor(id: Int, userAnswer: String?) {
        val isCorrect = true
        val isUserAnswer = false
        this.answer = isCorrect
        this.id = id
        this.userAnswer = isUserAnswer
        comment = userAnswer
    }

    companion object {
        /**
         * A null list gives false; otherwise true as soon as any option is picked, so an empty
         * list also gives false.
         */
        fun isQuestionAnswered(options: List<McqOptionItem>?): Boolean {
            if (options == null) return false
            var isAnswered: Boolean = false
            for (item: McqOptionItem in options) {
                if (item.userAnswer) {
                    return true
                }
            }
            return isAnswered
        }

        // 1 - pass, 0 - dont pass
        fun getCompletionScore(userOptions: List<McqOptionItem>): Int {
            var score = 1
            for (item: McqOptionItem in userOptions) {
                if (item.answer != item.userAnswer) {
                    score = 0
                    break
                }
            }
            return score
        }

    }
}
