/*
 * Combines the update presenter, Android view and interactor into one screen, opened with
 * UpdateArguments and a BaseRouter. The screen is locked to portrait and has no action bar.
 */
package com.elberex.core.screens.update_screen

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class UpdateAndroidScreen @Inject constructor(
        presenter: UpdatePresenter,
        view: UpdateAndroidView,
        interactor: UpdateInteractor) : Screen<BaseRouter,
        UpdatePresenter, UpdateAndroidView, UpdateInteractor, UpdateArguments>(presenter, view, interactor) {

    /**
     * Always false, so the screen never reports that it can go back.
     */
    override fun canGoBack(): Boolean {
        return false
    }

}
