/*
 * Binds the verification presenter, view and interactor to the generic Screen base, typed with
 * AuthRouter and EmailOrPhoneArguments, and builds the screen through constructor injection. The
 * annotation forces portrait orientation and removes the action bar.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(
    forcePortrait = OptionValue.ENABLED,
    hasActionBar = OptionValue.DISABLED
)
class EmailOrPhoneScreen @Inject constructor(
    presenter: EmailOrPhonePresenter,
    view: EmailOrPhoneView,
    interactor: EmailOrPhoneInteractor
) : Screen<AuthRouter, EmailOrPhonePresenter, EmailOrPhoneView, EmailOrPhoneInteractor, EmailOrPhoneArguments>(
    presenter,
    view,
    interactor
)
