/*
 * Declares the transparent blocking-message screen with the navigation-drawer lock option enabled,
 * and passes the presenter, view and interactor to the base Screen. Going back is refused until
 * the presenter sets canGoBack.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.IsTransparentScreen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@IsTransparentScreen
@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class BlockingMessageScreen @Inject constructor(
    presenter: BlockingMessagePresenter,
    view: BlockingMessageAndroidView,
    interactor: BlockingMessageInteractor
) : Screen<BaseRouter, BlockingMessagePresenter, BlockingMessageAndroidView, BlockingMessageInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
), ContentScreen {

    /**
     * Starts false, and only the presenter sets it to true, just before calling router.back().
     */
    var canGoBack = false

    override fun canGoBack(): Boolean {
        return canGoBack
    }
}
