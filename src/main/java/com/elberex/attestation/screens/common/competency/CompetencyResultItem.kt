/*
 * One competency row: a title and a progress value shown as a percent.
 */
package com.elberex.attestation.screens.common.competency

class CompetencyResultItem(

        val title: String,
        val progress: Int
)
