/*
 * Loads the answers for one survey, user and manager, then converts them into lists of component
 * data. Each inner list is what the pager shows as one question page.
 */
package com.elberex.myteam.screens.answers_survey_details

import com.elberex.core.data.ComponentData
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class SurveyAnswersDetailsInteractor @Inject constructor(
        private val teamApiService: MyTeamApiService,
        private val teamConverter: MyTeamConverter
) : Interactor() {

    fun getAnswers(surveyId: Int, userId: Int, managerId: Int): Single<List<List<ComponentData>>> {
        // The conversion runs only when the request succeeds. A failed request reaches subscribers
        // as the Single's error, unchanged.
        return teamApiService.getSurveyAnswersList(surveyId, userId, managerId).map {
            teamConverter.convertQuestions(it)
        }
    }

}
