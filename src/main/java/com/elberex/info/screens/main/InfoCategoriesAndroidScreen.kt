/*
 * Joins the injected categories presenter, view and interactor into one Screen typed with
 * InfoAndroidRouter and MaterialsArguments; all three parts arrive through the javax.inject
 * constructor.
 */
package com.elberex.info.screens.main

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.Screen
import javax.inject.Inject

class InfoCategoriesAndroidScreen @Inject constructor(
    presenter: InfoCategoriesPresenter,
    view: InfoCategoriesAndroidView,
    interactor: InfoCategoriesInteractor,
) : Screen<InfoAndroidRouter, InfoCategoriesPresenter, InfoCategoriesAndroidView,
        InfoCategoriesInteractor, MaterialsArguments>(presenter, view, interactor)
