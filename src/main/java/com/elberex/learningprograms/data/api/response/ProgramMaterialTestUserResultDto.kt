package com.elberex.learningprograms.data.api.response

/**
 * The user's result for one question of a test material: chosen options as option id to 1/0,
 * the open answer, the checker's status ("success", "fail", "checking"), comment and scores.
 */
class ProgramMaterialTestUserResultDto(
    val id: Int,
    val userAnswers: Map<Int, Int>?,
    val answer: String?,
    val status: String?,
    val comment: String?,
    val scores: Int?
)
