package com.elberex.attestation.data.response.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesQuestionsDto

/**
 * Ответ на запрос вопросов по конкертному тесту
 */
class CompetenciesTestQuestionsResponse(
        val timestamp: Long,
        val questions: List<CompetenciesQuestionsDto>)
