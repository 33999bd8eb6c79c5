/*
 * Builds the empty-support screen from an injected presenter, view and interactor. The generic
 * base Screen joins them to BaseRouter.
 */
package com.elberex.core.screens.empty_support

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class EmptySupportScreen @Inject constructor(
    presenter: EmptySupportPresenter,
    view: EmptySupportAndroidView,
    interactor: Interactor
) : Screen<BaseRouter, EmptySupportPresenter, EmptySupportAndroidView, Interactor, ScreenArguments>(presenter, view, interactor)
