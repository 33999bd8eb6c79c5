/*
 * Dual-pane presenter that sets the view title to the user name each time the screen is shown.
 * This happens only when the arguments are EmployeeMaterialsArg; any other arguments leave the
 * title untouched.
 */
package com.elberex.myteam.screens.tablet.material_answers

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsArg
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

class MaterialAnswersPresenter : DualPanePresenter<MyTeamAndroidRouter, MaterialAnswersView, Interactor, ScreenArguments>() {

    override fun showed() {
        super.showed()
        (arguments as? EmployeeMaterialsArg)?.let { view.title = it.userName }
    }
}
