/*
 * Serializable program tag built from TagDto.
 */
package com.elberex.learningprograms.data.db.bean

import com.elberex.learningprograms.data.api.response.TagDto
import java.io.Serializable

/**
 * Program tag as stored in the program row (serialized column). Equality is by id and name only:
 * [order] is rewritten with the tag's usage count when the tag list is built.
 */
data class Tag(
    val id: Int,
    val name: String
) : Serializable {

    /**
     * Declared in the class body, so the data class's equals, hashCode and copy ignore it.
     */
    var order: Int = 0

    /**
     * A missing name becomes an empty string.
     */
    constructor(dto: TagDto) : this(dto.id, dto.name ?: "")
}
