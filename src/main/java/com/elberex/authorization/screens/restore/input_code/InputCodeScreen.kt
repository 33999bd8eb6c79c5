/*
 * Puts InputCodePresenter, InputCodeView and RestorePasswordInteractor together as one screen
 * typed by AuthRouter and InputCodeArguments.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.restore.RestorePasswordInteractor
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

/**
 * The options lock this screen to portrait and hide the action bar.
 */
@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class InputCodeScreen @Inject constructor(presenter: InputCodePresenter, view: InputCodeView, interactor: RestorePasswordInteractor) :
        Screen<AuthRouter, InputCodePresenter, InputCodeView, RestorePasswordInteractor, InputCodeArguments>(presenter, view, interactor)
