/*
 * Wraps a single AnswerDetailsDto under the answer property and holds nothing else.
 */
package com.elberex.tasks.data.api.response

class AnswerDetailResponse(val answer: AnswerDetailsDto)
