/*
 * Builds the details bottom sheet screen from a presenter, a view and a plain interactor. Each is
 * looked up by class in the application's assembly when the screen object is constructed.
 */
package com.elberex.core.screens.details_bottom_sheet

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor

class BottomSheetDetailsScreen :
    Screen<BaseRouter, BottomSheetDetailsPresenter, BottomSheetDetailsView, Interactor, BottomSheetDetailsArguments>(
        BaseApp.getApplication().assembly.getInstance( BottomSheetDetailsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance( BottomSheetDetailsView::class.java),
        BaseApp.getApplication().assembly.getInstance( Interactor::class.java)
    )
