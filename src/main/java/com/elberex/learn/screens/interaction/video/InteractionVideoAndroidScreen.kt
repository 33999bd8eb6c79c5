/*
 * Declares the injectable interaction video screen, tying its presenter, view and interactor to
 * the learn router and to InteractionVideoScreenArguments.
 */
package com.elberex.learn.screens.interaction.video

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

/**
 * While the video plays, the screen stays awake, the action bar is hidden and the navigation
 * drawer is locked.
 */
@ScreenOptions(
    keepScreenOn = OptionValue.ENABLED,
    hasActionBar = OptionValue.DISABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
/**
 * Dependency injection supplies the three parts, and they are passed unchanged to the generic
 * Screen base.
 */
class InteractionVideoAndroidScreen @Inject constructor(
    presenter: InteractionVideoPresenter,
    view: InteractionVideoAndroidView,
    interactor: InteractionVideoInteractor
) : Screen<LearnAndroidRouter, InteractionVideoPresenter, InteractionVideoAndroidView, InteractionVideoInteractor, InteractionVideoScreenArguments>(presenter, view, interactor), ContentScreen
