/*
 * Binds the learning-program "more" screen to its presenter, view and the shared
 * LearningProgramsInteractor, each fetched from the application's assembly when the screen object
 * is constructed.
 */
package com.elberex.learningprograms.screens.more

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.screens.Screen

/**
 * The interactor type comes from the main programs package, not from this screen's own package.
 */
class LearningProgramMoreAndroidScreen :
  Screen<LearningProgramsRouter, LearningProgramMorePresenter, LearningProgramMoreAndroidView, LearningProgramsInteractor, LearningProgramMoreScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(LearningProgramMorePresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(LearningProgramMoreAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(LearningProgramsInteractor::class.java)
  )
