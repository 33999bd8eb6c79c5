/*
 * Holds the test name, whether attempts are used up, and the answer status of each question.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.certification.data.answers.Answer

import java.util.LinkedList

class CompetencyAnswersGrid(val name: String, val noAttempts: Boolean, val answers: LinkedList<Answer>)
