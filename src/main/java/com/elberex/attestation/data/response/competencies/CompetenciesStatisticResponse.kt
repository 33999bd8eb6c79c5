package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticDto

/** Обертка для ответов по запросу статистики тестов */
class CompetenciesStatisticResponse(val tests: List<CompetenciesStatisticDto>)
