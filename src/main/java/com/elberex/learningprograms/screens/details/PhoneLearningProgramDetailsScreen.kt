/*
 * Phone variant of the learning program details screen, shown without an action bar.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(
        hasActionBar = OptionValue.DISABLED
)
/**
 * getInstance is called each time a screen is constructed, and the returned view is passed to the
 * superclass.
 */
class PhoneLearningProgramDetailsScreen :
        LearningProgramDetailsScreen<PhoneLearningProgramDetailsView>(
                BaseApp.getApplication().assembly.getInstance(PhoneLearningProgramDetailsView::class.java)
        )
