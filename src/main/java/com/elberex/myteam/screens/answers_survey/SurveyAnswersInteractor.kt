/*
 * Fetches survey answers and maps them for the survey answers screen. The presenter can check
 * connectivity, get the raw AnswersResponse as a Single, then convert its QuestionDto list into
 * ComponentData rows.
 */
package com.elberex.myteam.screens.answers_survey

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.answers.QuestionDto
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class SurveyAnswersInteractor @Inject constructor(
    private val teamApiService: MyTeamApiService,
    private val teamConverter: MyTeamConverter,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun isOnline(): Boolean = networkStateProvider.isConnected()


    fun getAnswers(
        surveyId: Int,
        userId: Int,
        managerId: Int
    ): Single<AnswersResponse> {
        // The Single from the API service is returned as is, with no scheduler or error mapping,
        // so the caller handles both.
        return teamApiService.getSurveyAnswersList(surveyId, userId, managerId)
    }

    /**
     * The result is mutable, so the caller can add or remove rows before handing them to the
     * adapter.
     */
    fun convert(question: List<QuestionDto>) =
        teamConverter.mapQuestionsToComponentData(question).toMutableList()
}
