/*
 * A Question carrying a review status from the interactor, which the presenter maps to progress
 * codes; other Question types map to 0.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.Result

class SkippedQuestion(id: Int, question: String?, answers: List<Item>, recommendation: String?, val status: Result.Status): Question<Item>(id, question, "", answers, recommendation)
