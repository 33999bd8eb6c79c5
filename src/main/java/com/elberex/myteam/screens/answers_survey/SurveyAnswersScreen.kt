/*
 * Declares the survey answers screen, which takes its presenter, view and interactor from the
 * application's assembly when constructed and binds them through the Screen base class.
 */
package com.elberex.myteam.screens.answers_survey

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

class SurveyAnswersScreen : Screen<MyTeamAndroidRouter, SurveyAnswersPresenter, SurveyAnswersView, SurveyAnswersInteractor, SurveyAnswerArg>(
	BaseApp.getApplication().assembly.getInstance(SurveyAnswersPresenter::class.java),
	BaseApp.getApplication().assembly.getInstance(SurveyAnswersView::class.java),
	BaseApp.getApplication().assembly.getInstance(SurveyAnswersInteractor::class.java)
)
