/*
 * Adapts a MyTeamConverter into a plain Kotlin function that turns an AnswersResponse into
 * questions grouped by answer status.
 */
package com.elberex.myteam.services

import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.services.dtos.answers.AnswersResponse

internal class MyTeamApiServiceGetAnswersClosure(private val converter: MyTeamConverter) : (AnswersResponse) -> Map<AnswerStatus, List<Question>> {
    override fun invoke(response: AnswersResponse) = converter.convert(response)
}
