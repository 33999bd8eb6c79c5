/*
 * Assembles the profile settings presenter, view and interactor into one screen, and marks it as a
 * content screen that listens for activity results.
 */
package com.elberex.profile.screens.profile_settings

import android.content.Intent

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.OnActivityResultListener

import javax.inject.Inject

class ProfileSettingsScreen @Inject constructor(
    presenter: ProfileSettingsPresenter,
    view: ProfileSettingsView,
    interactor: ProfileSettingsInteractor
) : Screen<ProfileAndroidRouter, ProfileSettingsPresenter, ProfileSettingsView, ProfileSettingsInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
),
    OnActivityResultListener,
    ContentScreen{

    /**
     * Every activity result goes unchanged to the view, which then handles the request code
     * itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        view.onActivityResult(requestCode, resultCode, data)
    }
}
