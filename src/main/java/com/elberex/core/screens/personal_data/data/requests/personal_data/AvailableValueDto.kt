/*
 * Name and value pair for one allowed answer, compared by both fields.
 */
package com.elberex.core.screens.personal_data.data.requests.personal_data

data class AvailableValueDto(
    val name: String,
    val value: String,
)
