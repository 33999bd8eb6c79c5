/*
 * Joins the registration presenter, view and interactor into one injectable screen under the auth
 * router, and the generic Screen base class does the wiring. Its options turn off the action bar
 * and force portrait orientation.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, forcePortrait = OptionValue.ENABLED)
class RegistrationScreen @Inject constructor(
    presenter: RegistrationPresenter, view: RegistrationView, interactor: RegistrationInteractor,
) : Screen<AuthRouter, RegistrationPresenter, RegistrationView, RegistrationInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
