/*
 * Binds the generic select screen to the group interactor; the presenter, view and interactor are
 * each fetched from the app assembly when the screen is constructed.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.select_screen.SelectComponentPresenter
import com.elberex.core.screens.select_screen.SelectComponentScreen
import com.elberex.core.screens.select_screen.SelectComponentView

class GroupDropDownComponentScreen : SelectComponentScreen(
    BaseApp.getApplication().assembly.getInstance(SelectComponentPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(SelectComponentView::class.java),
    BaseApp.getApplication().assembly.getInstance(GroupDropDownComponentInteractor::class.java)
)
