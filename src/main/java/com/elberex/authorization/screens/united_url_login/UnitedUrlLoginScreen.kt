/*
 * Wires the united URL login presenter, view and interactor into one injectable screen that runs
 * under the auth router.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

/**
 * This screen is shown without an action bar.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class UnitedUrlLoginScreen @Inject constructor(
        presenter: UnitedUrlLoginPresenter,
        view: UnitedUrlLoginView,
        interactor: UnitedUrlLoginInteractor
) : Screen<AuthRouter, UnitedUrlLoginPresenter, UnitedUrlLoginView, UnitedUrlLoginInteractor, ScreenArguments>(presenter, view, interactor)
