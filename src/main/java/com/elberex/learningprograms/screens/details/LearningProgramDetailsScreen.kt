package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen

/**
 * The presenter and interactor come from the application assembly when the screen is constructed.
 */
open class LearningProgramDetailsScreen<View>(view: View) : Screen<LearningProgramsRouter, LearningProgramDetailsPresenter, View, LearningProgramDetailsInteractor, LearningProgramDetailsArgument>(
        BaseApp.getApplication().assembly.getInstance(LearningProgramDetailsPresenter::class.java),
        view,
        BaseApp.getApplication().assembly.getInstance(LearningProgramDetailsInteractor::class.java)
) where View : LearningProgramDetailsView
