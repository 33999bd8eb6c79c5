/*
 * Question as received, keeping the required flag as a raw Int.
 */
package com.elberex.core.screens.personal_data.data.requests.personal_data

class QuestionDto(
    val id: Int,
    val type: String,
    val name: String,
    val hint: String,
    val order: Int,
    private val is_required: Int,
    val available_values: List<AvailableValueDto>,
) {
    /**
     * Returns the stored Int unchanged, with no Boolean conversion here.
     */
    fun is_required() = is_required
}
