/*
 * Reuses the materials screen with its presenter and interactor, swapping in FavoritesView so that
 * only the presentation differs for favorites.
 */
package com.elberex.info.screens.favorite

import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsInteractor
import com.elberex.info.screens.materials.MaterialsPresenter
import javax.inject.Inject

class FavoritesAndroidScreen @Inject constructor(
    presenter: MaterialsPresenter, view: FavoritesView, interactor: MaterialsInteractor
) : MaterialsAndroidScreen(presenter, view, interactor)
