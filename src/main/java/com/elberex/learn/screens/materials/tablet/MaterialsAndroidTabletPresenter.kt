/*
 * Presenter for the tablet materials screen that sets the view's title when the screen is shown.
 */
package com.elberex.learn.screens.materials.tablet

import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.materials.MaterialsInteractor
import com.elberex.learn.screens.materials.SectionArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter

class MaterialsAndroidTabletPresenter:DualPanePresenter<LearnAndroidRouter, MaterialsAndroidTabletView, MaterialsInteractor, SectionArguments>() {
    override fun showed() {
        super.showed()
        // The title is looked up from the training id in the arguments; with no arguments the base
        // handling runs and no title is set.
        arguments?.let {
            view.setTitle(interactor.getTrainingTitle(it.trainingId))
        }
    }
}
