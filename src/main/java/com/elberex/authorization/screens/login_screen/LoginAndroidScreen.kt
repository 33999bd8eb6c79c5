/*
 * Assembles the login screen from its injected presenter, view and interactor, typed to AuthRouter
 * and plain ScreenArguments.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * These options keep this screen in portrait and hide its action bar.
 */
@ScreenOptions(
    forcePortrait = OptionValue.ENABLED,
    hasActionBar = OptionValue.DISABLED
)
class LoginAndroidScreen @Inject constructor(
    presenter: LoginPresenter,
    view: LoginAndroidView,
    interactor: LoginInteractor
) : Screen<AuthRouter, LoginPresenter, LoginAndroidView, LoginInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
