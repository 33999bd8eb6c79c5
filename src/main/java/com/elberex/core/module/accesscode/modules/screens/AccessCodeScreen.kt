/*
 * Binds the access-code presenter, view and interactor into a portrait-only screen without an
 * action bar that blocks leaving until a code is accepted.
 */
package com.elberex.core.module.accesscode.modules.screens

import com.elberex.core.module.accesscode.modules.AccessCodeRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class AccessCodeScreen @Inject constructor(presenter: AccessCodePresenter,
                                           view: AccessCodeView,
                                           interactor: AccessCodeInteractor) : Screen<AccessCodeRouter, AccessCodePresenter, AccessCodeView, AccessCodeInteractor, AccessCodeScreenArguments>(presenter, view, interactor), ContentScreen {

    var canGoBack: Boolean = false

    /**
     * While canGoBack is false, each back attempt opens the exit dialog through the presenter and
     * is refused; the presenter sets it true on success.
     */
    override fun canGoBack(): Boolean {
        if (!canGoBack) {
            presenter.onExitClick()
        }
        return canGoBack
    }
}
