/*
 * Gives the screen's argument image to the view as soon as the view is created.
 */
package com.elberex.core.screens

import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class ImageScreenPresenter<R: BaseRouter> @Inject constructor() :
        Presenter<R, ImageScreenView<R>, Interactor, ImageArguments>() {
    override fun viewCreated() {
        super.viewCreated()
        // arguments is read without a null check, so it must be set before viewCreated runs.
        view.setImage(arguments.image)
    }
}
