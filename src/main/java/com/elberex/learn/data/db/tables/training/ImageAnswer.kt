package com.elberex.learn.data.db.tables.training

import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import java.io.Serializable

class ImageAnswer : Serializable {

    lateinit var answer: Image
    var correct: Boolean = false
    var id: Int = 0

    /**
     * correct is an int flag converted by toBoolean.
     */
    constructor(id: Int, answer: Image, correct: Int) {
        this.id = id
        this.answer = answer
        this.correct = correct.toBoolean()
    }

    /**
     * correct is a numeric string such as "1" or "0"; an empty or non-numeric value yields false.
     */
    constructor(answer: Image, correct: String) {
        this.answer = answer
        this.correct = correct.toIntOrNull().toBoolean()
    }
}
