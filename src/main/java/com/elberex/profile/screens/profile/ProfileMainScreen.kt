/*
 * Binds the profile main presenter, view and interactor into a Screen typed with
 * ProfileAndroidRouter and ProfileMainArguments.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Built by injection, it adds no behavior beyond passing its three arguments to Screen.
 */
class ProfileMainScreen @Inject constructor(
        presenter: ProfileMainPresenter,
        view: UserProfileMainView,
        interactor: ProfileMainInteractor
) : Screen<ProfileAndroidRouter, ProfileMainPresenter, UserProfileMainView, ProfileMainInteractor, ProfileMainArguments>(
        presenter,
        view,
        interactor
)
