/*
 * Payload that carries an overall percent together with per-competency percent items.
 */
package com.elberex.attestation.data.dto.competencies

class CompetenciesSendStatisticDto(
    val percent: Int = 0,
    val competencies: List<CompetenciesStatisticItemDto?>,
)
