/*
 * Holds a category's id, name and order; LearningProgramDto nests it as its category.
 */
package com.elberex.learningprograms.data.api.response

data class CategoryDto(
    val id: Int,
    val name: String,
    val order: Int
)
