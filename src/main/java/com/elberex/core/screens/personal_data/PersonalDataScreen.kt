/*
 * Wires PersonalDataPresenter, PersonalDataView and PersonalDataInteractor into one injectable
 * screen. It sets the lockNavigationDrawer screen option to ENABLED. Activity results are
 * forwarded unchanged to the view, which is where results of the camera, gallery and file pickers
 * started by the view can be handled.
 */
package com.elberex.core.screens.personal_data

import android.content.Intent
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.OnActivityResultListener
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class PersonalDataScreen @Inject constructor(
    presenter: PersonalDataPresenter,
    view: PersonalDataView,
    interactor: PersonalDataInteractor
) : Screen<BaseRouter, PersonalDataPresenter, PersonalDataView, PersonalDataInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
), ContentScreen, OnActivityResultListener {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        view.onActivityResult(requestCode, resultCode, data)
    }

}
