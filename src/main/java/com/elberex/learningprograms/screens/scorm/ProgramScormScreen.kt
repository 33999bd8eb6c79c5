/*
 * Builds the program SCORM screen by handing the core ScormScreen a ProgramScormPresenter, a
 * ScormAndroidView and a ScormInteractor, each resolved from the application assembly when the
 * screen is constructed. The action bar is turned off through ScreenOptions.
 */
package com.elberex.learningprograms.screens.scorm

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.presentation.scorm.ScormAndroidView
import com.elberex.core.screens.presentation.scorm.ScormInteractor
import com.elberex.core.screens.presentation.scorm.ScormPresenter
import com.elberex.core.screens.presentation.scorm.ScormScreen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class ProgramScormScreen : ScormScreen(
    presenter = BaseApp.getApplication().assembly.getInstance(
        ProgramScormPresenter::class.java,
    ) as ScormPresenter,
    view = BaseApp.getApplication().assembly.getInstance(
        ScormAndroidView::class.java,
    ),
    interactor = BaseApp.getApplication().assembly.getInstance(
        ScormInteractor::class.java,
    ),
)
