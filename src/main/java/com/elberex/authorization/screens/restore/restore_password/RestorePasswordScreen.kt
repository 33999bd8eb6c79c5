/*
 * Assembles the password-recovery screen from its injected presenter, Android view and interactor,
 * with the Screen base binding them to AuthRouter and plain ScreenArguments.
 */
package com.elberex.authorization.screens.restore.restore_password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.restore.RestorePasswordInteractor
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * Locks the screen to portrait and hides the action bar.
 */
@ScreenOptions(
        forcePortrait = OptionValue.ENABLED,
        hasActionBar = OptionValue.DISABLED
)
class RestorePasswordScreen @Inject constructor(
        presenter: RestorePasswordPresenter,
        androidView: RestorePasswordView,
        interactor: RestorePasswordInteractor
) : Screen<AuthRouter, RestorePasswordPresenter, RestorePasswordView, RestorePasswordInteractor, ScreenArguments>(
        presenter,
        androidView,
        interactor
)
