package com.elberex.authorization.screens.splash

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * Экран приветствия.
 */
@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class SplashAndroidScreen @Inject constructor(
    presenter: SplashPresenter,
    view: SplashAndroidView,
    interactor: SplashInteractor
) : Screen<AuthRouter, SplashPresenter, SplashAndroidView, SplashInteractor, SplashArguments>(
    presenter,
    view,
    interactor
)
