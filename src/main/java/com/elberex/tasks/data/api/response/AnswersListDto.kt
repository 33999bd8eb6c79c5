/*
 * Pairs a list of AnswerDto items with the MetaAnswers that accompany them.
 */
package com.elberex.tasks.data.api.response

class AnswersListDto(val answers: List<AnswerDto>, val meta: MetaAnswers)
