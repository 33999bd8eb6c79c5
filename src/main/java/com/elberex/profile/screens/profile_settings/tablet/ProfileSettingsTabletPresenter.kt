/*
 * Presenter for the tablet profile settings screen; it adds nothing to the dual-pane base and only
 * fixes its router, view, interactor and argument types.
 */
package com.elberex.profile.screens.profile_settings.tablet

import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

class ProfileSettingsTabletPresenter : DualPanePresenter<ProfileAndroidRouter, ProfileSettingsTabletView, Interactor, ScreenArguments>()
