/*
 * Screen that injects the survey-scores presenter, view and interactor and hands all three to the
 * Screen base.
 */
package com.elberex.results.screens.survey_scores;

import com.elberex.screens.Screen;

import javax.inject.Inject;

public class SurveyScoresScreen extends Screen {

    @Inject
    public SurveyScoresScreen(SurveyScoresPresenter presenter, SurveyScoresAndroidView androidView, SurveyScoresInteractor interactor) {
        super(presenter, androidView, interactor);
    }
}
