/*
 * Fills the details bottom sheet after its view is created by passing the title and description
 * from the arguments to the view.
 */
package com.elberex.core.screens.details_bottom_sheet

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class BottomSheetDetailsPresenter :
    Presenter<BaseRouter, BottomSheetDetailsView, Interactor, BottomSheetDetailsArguments>() {

    override fun viewCreated() {
        // The base setup runs first, so view and arguments are ready before the setters use them.
        super.viewCreated()
        view.setDialogTitle(arguments.title)
        view.setDescription(arguments.description)
    }
}
