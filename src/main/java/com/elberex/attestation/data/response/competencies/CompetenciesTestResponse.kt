package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesTestDto

/** Обертка для ответов по запросам тестов компетенций */
class CompetenciesTestResponse(val tests: List<CompetenciesTestDto>)
