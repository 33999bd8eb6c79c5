/*
 * Joins the injected material details presenter, Android view and interactor into one Screen typed
 * with the info router and MaterialsArguments, adding no behaviour of its own.
 */
package com.elberex.info.screens.details

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.Screen
import javax.inject.Inject

class InfoMaterialDetailsAndroidScreen @Inject constructor(
  presenter: InfoMaterialDetailsPresenter,
  view: InfoMaterialDetailsAndroidView,
  interactor: InfoMaterialDetailsInteractor
) :
  Screen<InfoAndroidRouter, InfoMaterialDetailsPresenter, InfoMaterialDetailsAndroidView, InfoMaterialDetailsInteractor, MaterialsArguments>(
    presenter,
    view,
    interactor
  )
