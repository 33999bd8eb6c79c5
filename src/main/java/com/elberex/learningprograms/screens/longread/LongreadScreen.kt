/*
 * Declares the longread screen, which takes its presenter, view and interactor from the
 * application's assembly and turns the action bar off through its screen options. The screen is
 * opened with LongreadScreenArguments.
 */
package com.elberex.learningprograms.screens.longread

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class LongreadScreen :
        Screen<LearningProgramsRouter, LongreadPresenter, LongreadView, LongreadInteractor, LongreadScreenArguments>(
        BaseApp.getApplication().assembly.getInstance(LongreadPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(LongreadView::class.java),
        BaseApp.getApplication().assembly.getInstance(LongreadInteractor::class.java)
), ContentScreen {

    /**
     * Every back press goes to presenter.onBackPressed, and the method answers true whatever the
     * presenter does.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return true
    }

}
