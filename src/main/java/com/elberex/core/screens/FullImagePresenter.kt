/*
 * Presenter of the full-screen image screen. Once its view is created it shows the image from the
 * arguments, and the close action restores the status bar before navigating back.
 */
package com.elberex.core.screens

import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Shows the argument image full screen; closing brings the status bar back before going back.
 */
class FullImagePresenter<R : BaseRouter> @Inject constructor() :
    Presenter<R, FullImageView<R>, Interactor, FullScreenImageArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        view.setImage(arguments.image)
    }

    fun onImageCloseClick() {
        view.showStatusBar()
        back()
    }
}
