/*
 * Wires PdfPresenter, PdfAndroidView and PdfInteractor into one content screen, with the
 * navigation drawer lock option enabled.
 */
package com.elberex.core.screens.pdf

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(
    lockNavigationDrawer = OptionValue.ENABLED
)
class PdfAndroidScreen @Inject constructor(
    presenter: PdfPresenter,
    view: PdfAndroidView,
    interactor: PdfInteractor
) : Screen<BaseRouter, PdfPresenter, PdfAndroidView, PdfInteractor, PdfArguments>(presenter, view, interactor),
    ContentScreen {
    /**
     * Back is always passed to the presenter and reported as handled, so leaving the screen
     * depends on what the presenter does.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return true
    }
}
