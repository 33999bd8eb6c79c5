/*
 * Wires CodePresenter, CodeView and CodeInteractor into one injectable screen under AuthRouter
 * with CodeArguments; its options lock it to portrait and hide the action bar.
 */
package com.elberex.authorization.screens.verification.code

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class CodeScreen @Inject constructor(presenter: CodePresenter, view: CodeView, interactor: CodeInteractor)
    : Screen<AuthRouter, CodePresenter, CodeView, CodeInteractor, CodeArguments>(presenter, view, interactor)
