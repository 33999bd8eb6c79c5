/*
 * Serializable pair of nullable strings: an answer and its correct value.
 */
package com.elberex.learn.data.db.tables.training

import java.io.Serializable

class DndAnswer(
    var answer: String?,
    var correct: String?
) : Serializable
