/*
 * Abstract section presenter that adds nothing to BaseDetailsPresenter except fixed item indices
 * for an HD/SD choice dialog.
 */
package com.elberex.core.screens.sections

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Passes all four type parameters straight through, so subclasses choose the router, view,
 * interactor and arguments types.
 */
abstract class BaseSectionPresenter<ROUTER : BaseRouter, VIEW : BaseDetailsView<*>, INTERACTOR : Interactor,
        ARGUMENTS : ScreenArguments> : BaseDetailsPresenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>() {

    /**
     * The two indices differ, 0 and 1, so a picked dialog position can be matched to HD or SD.
     */
    companion object {
        /**
         * Позиция пункта HD в диалоге.
         */
        const val DialogHdPosition = 0

        /**
         * Позиция пункта SD в диалоге.
         */
        const val DialogSdPosition = 1
    }
}
