/*
 * Holds two question type codes, "open" and "mcq", as string constants.
 */
package com.elberex.core.data

class QuestionType {
    companion object {
        const val TYPE_OPEN_QUESTION = "open"
        const val TYPE_MCQ = "mcq"
    }
}
