/*
 * Wires SupportPresenter, SupportView and SupportInteractor into one injectable screen using
 * BaseRouter and plain ScreenArguments. The ScreenOptions annotation disables the action bar for
 * it.
 */
package com.elberex.core.screens.contact_support

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
open class SupportScreen @Inject constructor(
        presenter: SupportPresenter,
        view: SupportView,
        interactor: SupportInteractor
) : Screen<BaseRouter, SupportPresenter, SupportView, SupportInteractor, ScreenArguments>(presenter, view, interactor)
