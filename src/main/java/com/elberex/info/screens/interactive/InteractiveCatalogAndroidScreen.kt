/*
 * Combines the interactive catalog presenter, view and interactor into a Screen taking
 * InteractiveCatalogArguments and marked as a ContentScreen; its ScreenOptions disable the action
 * bar and lock the navigation drawer, so the view's own toolbar supplies back and favorite.
 */
package com.elberex.info.screens.interactive

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class InteractiveCatalogAndroidScreen @Inject constructor(
    presenter: InteractiveCatalogPresenter, view: InteractiveCatalogAndroidView,
    interactor: InteractiveCatalogInteractor
) : Screen<InfoAndroidRouter, InteractiveCatalogPresenter, InteractiveCatalogAndroidView, InteractiveCatalogInteractor, InteractiveCatalogArguments> (
    presenter, view, interactor), ContentScreen
