/*
 * Ties a presenter to a bare router, any Android view, a plain interactor and default screen
 * arguments, adding no behaviour.
 */
package com.elberex.core.screens.empty

import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Inherits every behaviour from Presenter and overrides nothing.
 */
class EmptyPresenter : Presenter<RouterWrapper, AndroidView<*>, Interactor, ScreenArguments>()
