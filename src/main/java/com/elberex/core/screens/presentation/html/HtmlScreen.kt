/*
 * Injectable screen that binds the HTML presenter, view and interactor together, with the action
 * bar disabled and the navigation drawer locked, and marks it as a content screen.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.routing.RouterWrapper
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class HtmlScreen @Inject constructor(
	presenter: HtmlPresenter,
    view: HtmlAndroidView,
    interactor: HtmlInteractor
) : Screen<RouterWrapper, HtmlPresenter, HtmlAndroidView, HtmlInteractor, HtmlArguments>(
	presenter,
	view,
	interactor
), ContentScreen
