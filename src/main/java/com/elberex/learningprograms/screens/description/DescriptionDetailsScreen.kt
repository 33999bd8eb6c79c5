/*
 * Puts together the description details screen from an injected presenter, view and interactor,
 * typed to the learning programs router and DescriptionDetailsArguments. The Screen base class
 * receives all three parts.
 */
package com.elberex.learningprograms.screens.description

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

/**
 * The action bar is disabled for this screen through its screen options.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class DescriptionDetailsScreen @Inject constructor(presenter: DescriptionDetailsPresenter,
                                                   view: DescriptionDetailsView,
                                                   interactor: DescriptionDetailsInteractor):
        Screen<LearningProgramsRouter,
                DescriptionDetailsPresenter,
                DescriptionDetailsView,
                DescriptionDetailsInteractor, DescriptionDetailsArguments>(presenter, view, interactor)
