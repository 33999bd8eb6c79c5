/*
 * Declares a password edit screen by wiring EditPasswordPresenter, its view and its interactor
 * into Screen, with the navigation drawer lock option ENABLED and the ContentScreen marker.
 */
package com.elberex.profile.screens.edit

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    lockNavigationDrawer = OptionValue.ENABLED
)
/**
 * The three collaborators come in through constructor injection and are passed straight to the
 * Screen base constructor in presenter, view, interactor order.
 */
class ProfileEditPhoneScreen @Inject constructor(
    presenter: EditPasswordPresenter,
    view: EditPasswordAndroidView,
    interactor: EditPasswordInteractor
) : Screen<ProfileAndroidRouter, EditPasswordPresenter, EditPasswordAndroidView, EditPasswordInteractor, ScreenArguments>(
    presenter, view, interactor
),
    ContentScreen
