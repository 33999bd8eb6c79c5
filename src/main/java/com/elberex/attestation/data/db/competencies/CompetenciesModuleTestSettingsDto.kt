/*
 * Holds the competencies test settings DTO under a tests property.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesTestSettingsDto

class CompetenciesModuleTestSettingsDto(val tests: CompetenciesTestSettingsDto)
