/*
 * Builds the full-image screen from its presenter, its view and a FullScreenInteractor, with
 * FullScreenImageArguments as its argument type; the Screen base class does all the wiring.
 */
package com.elberex.core.screens

import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class FullImageScreen<R: BaseRouter> @Inject constructor(
    fullImagePresenter: FullImagePresenter<R>,
    fullImageView: FullImageView<R>,
    fullScreenInteractor: FullScreenInteractor
): Screen<R, FullImagePresenter<R>, FullImageView<R>, Interactor, FullScreenImageArguments>(
    fullImagePresenter,
    fullImageView,
    fullScreenInteractor
)
