/*
 * Dual-pane tablet screen with the materials list on the left and the interactions screen on the
 * right, built from an injected presenter, view and interactor. The base class creates each pane
 * from the class its getter returns.
 */
package com.elberex.learn.screens.materials.tablet

import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.materials.InteractionsAndroidScreen
import com.elberex.learn.screens.materials.MaterialsAndroidScreen
import com.elberex.learn.screens.materials.MaterialsInteractor
import com.elberex.learn.screens.materials.SectionArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen

import javax.inject.Inject

class MaterialsTabletScreen @Inject constructor(
    presenter: MaterialsAndroidTabletPresenter,
    view: MaterialsAndroidTabletView,
    interactor: MaterialsInteractor
) : DualPaneScreen<LearnAndroidRouter, MaterialsAndroidTabletPresenter, MaterialsAndroidTabletView, MaterialsInteractor, SectionArguments>(presenter, view, interactor) {

    /**
     * The base class takes the arguments first. The left pane then gets the same section
     * arguments, and the right pane is passed null on every call, so no earlier right-pane
     * arguments carry over.
     */
    override fun setArguments(args: SectionArguments) {
        super.setArguments(args)
        setArgumentsToLeft(args)
        setArgumentsToRight(null)
    }

    override fun getLeftScreenClass() = MaterialsAndroidScreen::class.java

    override fun getRightScreenClass() = InteractionsAndroidScreen::class.java
}
