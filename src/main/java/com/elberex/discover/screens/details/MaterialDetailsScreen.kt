/*
 * Builds the material details screen from its presenter, view and interactor, typed with
 * DiscoverRouter and DiscoverMaterialDetailsArguments, and shows it with the action bar disabled.
 */
package com.elberex.discover.screens.details

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.discover.DiscoverRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class MaterialDetailsScreen @Inject constructor(
    presenter: DiscoverMaterialDetailsPresenter,
    view: DiscoverMaterialDetailsView,
    interactor: DiscoverMaterialDetailsIntetactor
) : Screen<DiscoverRouter, DiscoverMaterialDetailsPresenter, DiscoverMaterialDetailsView, DiscoverMaterialDetailsIntetactor, DiscoverMaterialDetailsArguments>(
    presenter,
    view,
    interactor
), ContentScreen {
    /**
     * Back navigation is allowed only when the presenter says so.
     */
    override fun canGoBack(): Boolean = presenter.canGoBack()
}
