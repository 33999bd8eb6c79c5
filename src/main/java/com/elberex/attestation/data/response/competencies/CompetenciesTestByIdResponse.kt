package com.elberex.attestation.data.response.competencies

/** Тело запроса данных по конкретным тестам */
class CompetenciesTestByIdResponse(val tests: List<Int>)
