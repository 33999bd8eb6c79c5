/*
 * Tablet view for the dual-pane profile settings screen; it only supplies the title, taken from
 * the profile module's string resources.
 */
package com.elberex.profile.screens.profile_settings.tablet

import com.elberex.profile.R
import com.elberex.screens.android.screen.dualpane.DualPaneView

class ProfileSettingsTabletView : DualPaneView<ProfileSettingsTabletPresenter>() {
    override fun getTitle(): String = context.getString(R.string.profile_profile_settings_text)
}
