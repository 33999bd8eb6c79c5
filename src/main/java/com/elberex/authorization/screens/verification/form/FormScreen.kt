/*
 * Joins the form presenter, view and interactor into one screen that is locked to portrait and has
 * no action bar. Back presses are routed to the presenter's own navigation.
 */
package com.elberex.authorization.screens.verification.form

import com.elberex.authorization.AuthRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class FormScreen @Inject constructor(
    presenter: FormPresenter,
    view: FormView,
    interactor: FormInteractor,
) : Screen<AuthRouter, FormPresenter, FormView, FormInteractor, FormsArguments>(
    presenter,
    view,
    interactor
), ContentScreen {

    override fun canGoBack(): Boolean {
        // Navigation is left to the presenter's router call, so this always reports false.
        presenter.back()
        return false
    }
}
