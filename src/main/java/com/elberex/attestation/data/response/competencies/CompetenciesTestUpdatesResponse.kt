package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesUpdateTestDto

/**
 * Обертка ответов на запросы на получения только обновленных тестов
 */
class CompetenciesTestUpdatesResponse(val tests: List<CompetenciesUpdateTestDto>)
