/*
 * Screen for the material list that pulls its presenter, Android view and interactor from the
 * application assembly and passes them to the generic Screen base as one unit.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen

class MaterialListAndroidScreen : Screen<ResultsAndroidRouter, MaterialListPresenter, MaterialListAndroidView, MaterialListInteractor, MaterialListArguments>(
    BaseApp.getApplication().assembly.getInstance(MaterialListPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(MaterialListAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(MaterialListInteractor::class.java)
)
