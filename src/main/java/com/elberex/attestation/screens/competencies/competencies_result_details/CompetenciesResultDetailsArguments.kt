/*
 * Holds the id to load and the sort filter the presenter reassigns.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.screens.ScreenArguments

class CompetenciesResultDetailsArguments(
    val id: Int,
    var filter: CompetencyFilter
) : ScreenArguments
