/*
 * Puts the biometric presenter, view and interactor together as one injectable authorization
 * screen with the action bar disabled. The three parts go to the base Screen, typed by the
 * authorization router and plain screen arguments.
 */
package com.elberex.authorization.screens.biometric

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED
)
class BiometricScreen @Inject constructor(
    presenter: BiometricPresenter,
    view: BiometricView,
    interactor: BiometricInteractor
) : Screen<AuthRouter, BiometricPresenter, BiometricView, BiometricInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
