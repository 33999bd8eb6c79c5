/*
 * Declares the survey answer details screen. Its presenter, view and interactor are each fetched
 * by class from the application's assembly, and it takes SurveyAnswerDetailsArg as its arguments.
 */
package com.elberex.myteam.screens.answers_survey_details

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * The action bar is turned off for this screen through its screen options.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class SurveyAnswerDetailsScreen : Screen<MyTeamAndroidRouter, SurveyAnswersDetailsPresenter, SurveyAnswersDetailsView, SurveyAnswersDetailsInteractor, SurveyAnswerDetailsArg>(
        BaseApp.getApplication().assembly.getInstance(SurveyAnswersDetailsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(SurveyAnswersDetailsView::class.java),
        BaseApp.getApplication().assembly.getInstance(SurveyAnswersDetailsInteractor::class.java)
)
