package com.elberex.info.screens.empty

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.InfoConstants
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Screen shown when there is no content; its only action is opening search.
 */
class EmptyPresenter : Presenter<InfoAndroidRouter, EmptyStubView, Interactor, ScreenArguments>() {
    fun onSearchClick() {
        // The CATEGORY_ALL argument is passed through to the router as is.
        router.startSearchScreen(InfoConstants.CATEGORY_ALL)
    }
}
