/*
 * Builds the drag-and-drop test screen from its injected presenter, view and interactor, with the
 * action bar off, the screen kept awake and the navigation drawer locked, and keeps a
 * back-navigation flag that other code sets through setCanGoBack.
 */
package com.elberex.learn.screens.interaction.dnd

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.TestInteractionScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
        hasActionBar = OptionValue.DISABLED,
        keepScreenOn = OptionValue.ENABLED,
        lockNavigationDrawer = OptionValue.ENABLED
)
class TrainingVideoTestDndAndroidScreen @Inject constructor(
        presenter: TrainingVideoTestDndPresenter,
        view: TrainingVideoTestDndAndroidView,
        interactor: TrainingVideoTestDndInteractor
) : Screen<LearnAndroidRouter, TrainingVideoTestDndPresenter, TrainingVideoTestDndAndroidView, TrainingVideoTestDndInteractor, TestInteractionScreenArguments>(
        presenter,
        view,
        interactor
), ContentScreen {
    /**
     * Starts false, so canGoBack() reports false until setCanGoBack(true) is called.
     */
    private var canGoBack: Boolean = false

    override fun canGoBack(): Boolean = canGoBack

    fun setCanGoBack(value: Boolean) {
        canGoBack = value
    }
}
