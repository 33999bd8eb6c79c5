/*
 * Holds one competency test result: attempt count, overall percent, best and worst per-competency
 * items, optional test settings and a mutable favorite flag.
 */
package com.elberex.attestation.screens.common.competency

import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings

class CompetencyResult(
        val id: Int,
        val userId: Int,
        val time: String,
        val title: String,
        val attempts: Int,
        val percent: Int,
        val best: List<CompetencyResultItem>,
        val worst: List<CompetencyResultItem>,
        val settings: CompetenciesTestSettings?,
        var isFavorite: Boolean
)
