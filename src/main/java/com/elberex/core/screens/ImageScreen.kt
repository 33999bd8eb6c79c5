/*
 * Builds the zoomable image screen with the action bar turned off, using the plain Interactor and
 * ImageArguments; ImageScreenPresenter passes the argument image to ImageScreenView once the view
 * exists.
 */
package com.elberex.core.screens

import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class ImageScreen<R: BaseRouter> @Inject constructor(
        presenter: ImageScreenPresenter<R>,
        view: ImageScreenView<R>,
        interactor: Interactor
): Screen<R, ImageScreenPresenter<R>, ImageScreenView<R>, Interactor, ImageArguments>(presenter, view, interactor)
