/*
 * Immutable update record built from a CompetenciesUpdateTestDto, where an isNew value of 1
 * becomes true and any other value false.
 */
package com.elberex.attestation.data.beans.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesUpdateTestDto

class CompetenciesUpdateTest(
        val id: Int = 0,
        val timestamp: Long = 0L,
        val isNew: Boolean = false,
        val updatedAt: Long = 0
){
    constructor(dto: CompetenciesUpdateTestDto): this(dto.id, dto.timestamp, dto.isNew == 1, dto.updatedAt)
}
