/*
 * Hosts the multiple-choice test shown during training, wiring its presenter, view and interactor
 * into one screen. The screen options hide the action bar, keep the display on and lock the
 * navigation drawer. Back navigation is refused until something calls setCanGoBack(true).
 */
package com.elberex.learn.screens.interaction.mcq

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.TestInteractionScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, keepScreenOn = OptionValue.ENABLED, lockNavigationDrawer = OptionValue.ENABLED)
class TrainingVideoTestMcqAndroidScreen @Inject constructor(
        presenter: TrainingVideoTestMcqPresenter,
        view: TrainingVideoTestMcqAndroidView,
        interactor: TrainingVideoTestMcqInteractor
) : Screen<LearnAndroidRouter, TrainingVideoTestMcqPresenter, TrainingVideoTestMcqAndroidView,
        TrainingVideoTestMcqInteractor, TestInteractionScreenArguments>(presenter, view, interactor), ContentScreen {

    /**
     * Starts false, so back presses are refused until setCanGoBack enables them.
     */
    private var canGoBack: Boolean = false

    override fun canGoBack(): Boolean = canGoBack

    fun setCanGoBack(value: Boolean) {
        canGoBack = value
    }
}
