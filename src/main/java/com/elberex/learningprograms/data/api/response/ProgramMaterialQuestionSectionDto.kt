/*
 * Describes one question section of a test, with its order, question count and maximum points;
 * every field is nullable.
 */
package com.elberex.learningprograms.data.api.response

class ProgramMaterialQuestionSectionDto(
    val id: Int?,
    val name: String?,
    val testId: Int?,
    val order: Int?,
    val isPool: Int?,
    val questionsCount: Int?,
    val maxPoints: Int?,
)
