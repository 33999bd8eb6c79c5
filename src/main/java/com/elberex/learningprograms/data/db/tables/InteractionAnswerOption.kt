/*
 * Serializable answer option that pairs an id with a correctness string.
 */
package com.elberex.learningprograms.data.db.tables

import java.io.Serializable

class InteractionAnswerOption(
        val id: Int,
        val correct: String
) : Serializable {

    /**
     * true is stored as "1" and false as "0".
     */
    constructor(id: Int, correct: Boolean) : this(id, if (correct) "1" else "0")

}
