package com.elberex.learningprograms.data.api.response

/**
 * Program section; its materials arrive as light references (id, order, is_required), the full
 * materials come from the materials endpoint.
 */
class SectionDto(
    val id: Int,
    val name: String,
    val description: String?,
    val order: Int,
    val materials: List<MaterialLightDto>?
)
