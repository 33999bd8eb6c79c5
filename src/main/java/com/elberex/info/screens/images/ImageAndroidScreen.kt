/*
 * Combines ImagePresenter, ImageFullScreenAndroidView and a plain Interactor into a Screen that
 * takes ImageArguments, so the presenter receives the path of the image to show.
 */
package com.elberex.info.screens.images

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ImageAndroidScreen @Inject constructor(
        presenter: ImagePresenter,
        view: ImageFullScreenAndroidView,
        interactor: Interactor
) : Screen<InfoAndroidRouter, ImagePresenter, ImageFullScreenAndroidView, Interactor, ImageArguments>(
        presenter, view, interactor
)
