/*
 * Ties the learning programs presenter, view and interactor into one Screen, fixing its router and
 * argument types; Inject lets the dependency graph construct it.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class LearningProgramsScreen @Inject constructor(
    presenter: LearningProgramsLoadPresenter,
    view: LearningProgramsView,
    interactor: LearningProgramsInteractor)
    : Screen<LearningProgramsRouter,LearningProgramsLoadPresenter, LearningProgramsView, LearningProgramsInteractor, LearningProgramsScreenArguments>(presenter,view,interactor) {
}
