/*
 * Combines EmptyPresenter, EmptyStubView and a plain Interactor into a Screen routed through
 * InfoAndroidRouter, using base ScreenArguments because the stub takes no data of its own.
 */
package com.elberex.info.screens.empty

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class EmptyStubScreen @Inject constructor(
        presenter: EmptyPresenter,
        view: EmptyStubView,
        interactor: Interactor
) : Screen<InfoAndroidRouter, EmptyPresenter, EmptyStubView, Interactor, ScreenArguments>(
        presenter, view, interactor
)
