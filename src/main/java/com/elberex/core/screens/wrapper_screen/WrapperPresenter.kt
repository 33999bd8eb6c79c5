/*
 * Presenter for WrapperAndroidView with no logic of its own; the view calls its back from the
 * toolbar.
 */
package com.elberex.core.screens.wrapper_screen

import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class WrapperPresenter : Presenter<RouterWrapper, WrapperAndroidView, Interactor, ScreenArguments>()
