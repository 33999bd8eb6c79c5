/*
 * Read-only section data with name, order, task strings and materials; id defaults to
 * Values.DEFAULT_INT yet is annotated canBeDefault = false.
 */
package com.elberex.core.data.api.dto.training

import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.elberex.core.services.synchronization.synchronizer.validation.Values

class SectionDto(
    @ValidationRule(canBeDefault = false) val id: Int = Values.DEFAULT_INT,
    val name: String,
    val order: Int,
    val tasks: List<String>,
    val materials: List<MaterialDto>
)
