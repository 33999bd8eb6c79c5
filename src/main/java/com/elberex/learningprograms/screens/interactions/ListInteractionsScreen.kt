/*
 * Bundles the interactions presenter, view and interactor into one injectable screen that uses the
 * learning-programs router and takes the material and program ids as its arguments.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.IsTransparentScreen
import javax.inject.Inject

@IsTransparentScreen
class ListInteractionsScreen @Inject constructor(
    presenter: ListInteractionsPresenter,
    view: ListInteractionsAndroidView,
    interactor: ListInteractionsInteractor
) : Screen<
        LearningProgramsRouter,
        ListInteractionsPresenter,
        ListInteractionsAndroidView,
        ListInteractionsInteractor,
        ListInteractionsScreenArguments>(presenter, view, interactor)
