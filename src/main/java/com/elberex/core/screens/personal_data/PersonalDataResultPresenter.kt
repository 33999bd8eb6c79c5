/*
 * Presenter for the thanks screen, whose only action is going back through the router.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class PersonalDataResultPresenter : Presenter<BaseRouter, PersonalDataResultView, Interactor, ScreenArguments>() {
    fun onCloseClick() = router.back()
}
