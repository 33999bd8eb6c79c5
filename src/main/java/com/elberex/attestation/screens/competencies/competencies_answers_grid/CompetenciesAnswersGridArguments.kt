/*
 * Holds the id the answers grid uses to load its test.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.screens.ScreenArguments

class CompetenciesAnswersGridArguments(val id: Int) : ScreenArguments
