/*
 * Hosts OAuth2Screen as the child of a wrapper that uses a custom toolbar layout, with the action
 * bar disabled and portrait forced. Injection supplies the generic wrapper presenter, view and
 * interactor, so this class only picks the layout, the child screen and the toolbar mode.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.R
import com.elberex.core.screens.wrapper_screen.WrapperAndroidView
import com.elberex.core.screens.wrapper_screen.WrapperPresenter
import com.elberex.core.screens.wrapper_screen.WrapperScreen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    forcePortrait = OptionValue.ENABLED
)
class OAuth2WrapperScreen @Inject constructor(
    presenter: WrapperPresenter,
    view: WrapperAndroidView,
    interactor: Interactor
) : WrapperScreen(presenter, view, interactor) {

    override fun getLayoutId() = R.layout.screen_container_with_custom_toolbar

    override fun getChildMainScreen() = OAuth2Screen::class.java

    override fun isCustomToolbar() = true
}
