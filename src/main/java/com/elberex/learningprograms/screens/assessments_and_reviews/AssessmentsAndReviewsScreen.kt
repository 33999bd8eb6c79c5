/*
 * Binds the assessments-and-reviews presenter, view and interactor into an injected screen with no
 * action bar and its own argument type.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class AssessmentsAndReviewsScreen @Inject constructor(
    presenter: AssessmentsAndReviewsPresenter,
    view: AssessmentsAndReviewsView,
    interactor: AssessmentsAndReviewsInteractor
) : Screen<LearningProgramsRouter, AssessmentsAndReviewsPresenter, AssessmentsAndReviewsView, AssessmentsAndReviewsInteractor, AssessmentsAndReviewsScreenArguments>(presenter, view, interactor) {

    /**
     * Back presses go through the presenter to the learning program screen, and this always
     * returns false.
     */
    override fun canGoBack(): Boolean {
        presenter.back()
        return false
    }
}
