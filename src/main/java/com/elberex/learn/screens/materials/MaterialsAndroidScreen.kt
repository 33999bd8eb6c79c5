/*
 * Ties the materials presenter, view and interactor into one Screen routed by LearnAndroidRouter
 * with MaterialArguments, all supplied by injection.
 */
package com.elberex.learn.screens.materials

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class MaterialsAndroidScreen @Inject constructor(
        presenter: MaterialsPresenter, view: MaterialsAndroidView<MaterialsPresenter>, interactor: MaterialsInteractor
) : Screen<LearnAndroidRouter, MaterialsPresenter, MaterialsAndroidView<MaterialsPresenter>, MaterialsInteractor, MaterialArguments>(presenter, view, interactor)
