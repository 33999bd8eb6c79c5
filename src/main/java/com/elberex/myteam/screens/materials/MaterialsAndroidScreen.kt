/*
 * Builds the materials screen from its presenter, view and interactor, typed to the app router and
 * MaterialScreenArguments, and hands all three to the base Screen.
 */
package com.elberex.myteam.screens.materials

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

import javax.inject.Inject

class MaterialsAndroidScreen @Inject constructor(
    presenter: MaterialsPresenter,
    view: MaterialsView,
    interactor: MaterialsInteractor,
) : Screen<MyTeamAndroidRouter, MaterialsPresenter, MaterialsView, MaterialsInteractor, MaterialScreenArguments>(
    presenter,
    view,
    interactor
)
