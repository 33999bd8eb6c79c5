/*
 * Carries the test id to load and the question position to open first.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.screens.ScreenArguments

class CompetenciesAnswersArguments(val id: Int, val position: Int): ScreenArguments
