/*
 * Holds one test answer's text and its correct flag as an Int; all fields are nullable.
 */
package com.elberex.learningprograms.data.api.response

class ProgramMaterialTestAnswerDto(
    val id: Int?,
    val correct: Int?,
    val answer: String?,
)
