/*
 * Optional extra data for a search hit; every field is nullable, and flags such as isNew are held
 * as Int.
 */
package com.elberex.core.services.search.data

class AdditionalDataDto(
    val isNew: Int?,
    val isFavorite: Int?,
    val learningProgramId: Int?,
    val learningProgramName: String?,
    val status: String?,
    val availability: Int?,
    val withoutData: Int?,
    val startData: Int?,
    val categoryId: Int?,
    val subcategoryId: Int?
)
