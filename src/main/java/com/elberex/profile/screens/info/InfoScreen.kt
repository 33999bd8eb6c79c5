/*
 * Binds the info presenter, view and interactor into one screen that uses the profile router and
 * plain screen arguments.
 */
package com.elberex.profile.screens.info

import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class InfoScreen @Inject constructor(
    presenter: InfoPresenter,
    view: InfoView,
    interactor: InfoInteractor
) : Screen<ProfileAndroidRouter, InfoPresenter, InfoView, InfoInteractor, ScreenArguments>(
    presenter, view, interactor
) {

}
