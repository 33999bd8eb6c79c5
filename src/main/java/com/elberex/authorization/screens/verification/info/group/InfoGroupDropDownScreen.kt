/*
 * Assembles the group drop-down screen, routed by AuthRouter with InfoGroupDropDownArguments. Its
 * presenter, view and interactor instances are taken from the application's assembly.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * Turns off the action bar, since the view draws its own toolbar, and keeps the screen in
 * portrait.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED, forcePortrait = OptionValue.ENABLED)
class InfoGroupDropDownScreen : Screen<
        AuthRouter,
        InfoGroupDropDownPresenter,
        InfoGroupDropDownView,
        InfoRegionDropDownInteractor,
        InfoGroupDropDownArguments>(
    BaseApp.getApplication().assembly.getInstance(InfoGroupDropDownPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(InfoGroupDropDownView::class.java),
    BaseApp.getApplication().assembly.getInstance(InfoRegionDropDownInteractor::class.java)
)
