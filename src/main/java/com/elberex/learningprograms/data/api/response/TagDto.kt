package com.elberex.learningprograms.data.api.response

/**
 * Tag attached to a program.
 */
class TagDto(
    val id: Int,
    val name: String?
)
