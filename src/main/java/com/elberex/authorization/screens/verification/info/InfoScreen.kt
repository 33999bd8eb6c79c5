/*
 * Declares the verification info screen. It passes the injected presenter, view and interactor to
 * the generic Screen, typed with AuthRouter and InfoArguments. The screen has no action bar and is
 * locked to portrait.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    forcePortrait = OptionValue.ENABLED
)
class InfoScreen @Inject constructor(
    presenter: InfoPresenter,
    view: InfoView,
    interactor: InfoInteractor
) : Screen<AuthRouter, InfoPresenter, InfoView, InfoInteractor, InfoArguments>(presenter, view, interactor) {

    /**
     * Numeric screen identifiers 1 to 4; this file does not read them.
     */
    companion object {
        const val SCREEN_INFO = 1
        const val SCREEN_PHONE = 2
        const val SCREEN_EMAIL = 3
        const val SCREEN_FORM = 4
    }
}
