/*
 * Combines the favorites list presenter, view and interactor into a Screen typed with the profile
 * router and plain ScreenArguments, created through injection.
 */
package com.elberex.profile.screens.favorites

import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class FavoriteMaterialsListScreen @Inject constructor(
    presenter: FavoriteMaterialsListPresenter,
    view: FavoriteMaterialsListView,
    interactor: FavoriteMaterialsListInteractor
) : Screen<ProfileAndroidRouter, FavoriteMaterialsListPresenter, FavoriteMaterialsListView, FavoriteMaterialsListInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
