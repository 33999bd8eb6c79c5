/*
 * Serializable link from a section to a material, built from MaterialLightDto.
 */
package com.elberex.learningprograms.data.db.bean

import com.elberex.learningprograms.data.api.response.MaterialLightDto
import java.io.Serializable

/**
 * Reference from a section to one of its materials, with the material's place in the section and
 * whether it is required there.
 */
class MaterialLight(
    val id: Int,
    val isRequired: Boolean,
    val order: Int
) : Serializable {

    /**
     * The server's integer flag becomes a Boolean: only 1 counts as required, so 0 or 2 gives
     * false.
     */
    constructor(dto: MaterialLightDto) : this(
        id = dto.id,
        isRequired = dto.isRequired == 1,
        order = dto.order
    )
}
