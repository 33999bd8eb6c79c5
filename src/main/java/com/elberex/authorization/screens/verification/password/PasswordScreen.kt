/*
 * Assembles the password presenter, view and interactor into one screen for the auth router,
 * locked to portrait and shown without an action bar.
 */
package com.elberex.authorization.screens.verification.password

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * The class adds nothing to Screen beyond these options and its three injected parts.
 */
@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class PasswordScreen @Inject constructor(
        presenter: PasswordPresenter,
        view: PasswordView,
        interactor: PasswordInteractor
) : Screen<AuthRouter, PasswordPresenter, PasswordView, PasswordInteractor, PasswordArguments>(
        presenter,
        view,
        interactor
)
