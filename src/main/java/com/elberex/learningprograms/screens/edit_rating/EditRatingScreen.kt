/*
 * Binds the rating presenter, view and interactor into one content screen, typed to the learning
 * programs router and EditRatingScreenArguments, and shown without an action bar.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class EditRatingScreen @Inject constructor(
        presenter: EditRatingPresenter,
        view: EditRatingView,
        interactor: EditRatingInteractor
): Screen<LearningProgramsRouter, EditRatingPresenter, EditRatingView, EditRatingInteractor, EditRatingScreenArguments>(presenter, view, interactor),
        ContentScreen
