/*
 * Builds the tags screen from a presenter, a view and the learning-programs interactor, each taken
 * from the application's assembly.
 */
package com.elberex.learningprograms.screens.tags

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.screens.Screen

/**
 * BaseApp's application and its assembly must already be set up when this screen is constructed.
 */
class LearnProgramTagsScreen : Screen<LearningProgramsRouter, TagsPresenter, TagsView, LearningProgramsInteractor, TagsArgument>(
    BaseApp.getApplication().assembly.getInstance(TagsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(TagsView::class.java),
    BaseApp.getApplication().assembly.getInstance(LearningProgramsInteractor::class.java)
)
