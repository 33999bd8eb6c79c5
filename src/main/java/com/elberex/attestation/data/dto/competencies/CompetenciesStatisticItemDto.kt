/*
 * One competency's id, name and percent score, shared by the statistics and send payloads.
 */
package com.elberex.attestation.data.dto.competencies

class CompetenciesStatisticItemDto(
    val id: Int = 0,
    val name: String = "",
    val percent: Int = 0,
)
