/*
 * Defines the tablet profile settings screen as two panes, with profile settings on the left and
 * downloads on the right. Its presenter, view and interactor are fetched from the application's
 * assembly when the screen object is constructed, then handed to the dual-pane base.
 */
package com.elberex.profile.screens.profile_settings.tablet

import com.elberex.core.app.BaseApp
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.screens.downloads.DownloadsAndroidScreen
import com.elberex.profile.screens.profile_settings.ProfileSettingsScreen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.types.base.interactor.Interactor

/**
 * The three getInstance calls run as constructor arguments, so the application assembly must
 * already be able to supply these types before this screen is created.
 */
class ProfileSettingsTabletScreen :
    DualPaneScreen<ProfileAndroidRouter,
        ProfileSettingsTabletPresenter,
        ProfileSettingsTabletView,
        Interactor,
        ScreenArguments>(
        BaseApp.getApplication().getAssembly().getInstance(ProfileSettingsTabletPresenter::class.java),
        BaseApp.getApplication().getAssembly().getInstance(ProfileSettingsTabletView::class.java),
        BaseApp.getApplication().getAssembly().getInstance(Interactor::class.java)
    ){
    override fun getLeftScreenClass(): Class<ProfileSettingsScreen> =
        ProfileSettingsScreen::class.java

    override fun getRightScreenClass(): Class<DownloadsAndroidScreen> =
        DownloadsAndroidScreen::class.java
}
