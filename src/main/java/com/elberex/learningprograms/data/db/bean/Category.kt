/*
 * Builds the stored program category from the server's CategoryDto, with fixed fallbacks.
 */
package com.elberex.learningprograms.data.db.bean

import com.elberex.learningprograms.data.api.response.CategoryDto
import java.io.Serializable

/**
 * Program category as stored in the program row (serialized column). Programs are grouped by it,
 * so equality covers all fields; a missing category from the server gives the default one.
 */
data class Category(
    val id: Int = -1,
    val name: String = "",
    val order: Int = 0
) : Serializable {

    /**
     * Each missing field falls back on its own default: a dto with only id 4 gives Category(4, "",
     * 0), and a null dto gives Category(-1, "", 0).
     */
    constructor(dto: CategoryDto?) : this(
        id = dto?.id ?: -1,
        name = dto?.name ?: "",
        order = dto?.order ?: 0
    )
}
