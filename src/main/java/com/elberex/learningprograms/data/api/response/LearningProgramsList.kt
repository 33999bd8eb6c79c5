/*
 * Generic wrapper around a learningPrograms list; the out variance lets a list of a subtype be
 * used where a list of its supertype is expected.
 */
package com.elberex.learningprograms.data.api.response

data class LearningProgramsList<out T>(
    val learningPrograms: List<T>,
)
