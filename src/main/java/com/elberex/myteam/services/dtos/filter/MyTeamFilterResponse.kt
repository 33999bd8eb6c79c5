/*
 * Holds the list of form questions returned for the team filter.
 */
package com.elberex.myteam.services.dtos.filter

class MyTeamFilterResponse(
    val formQuestions: List<FilterFormQuestionDto>
)
