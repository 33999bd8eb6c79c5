/*
 * Carries a reduced form of feedback: module, program and user ids, a mark and an optional
 * comment, with no explicit JSON names.
 */
package com.elberex.learningprograms.data.api.response

data class FeedbackLightDto(
    val moduleId: Int,
    val learningProgramId: Int,
    val userId: Int,
    val mark: Int,
    val comment: String?
)
