/*
 * Base Screen type that requires an InfinityPagerView as the view, which ties the presenter, view,
 * interactor and arguments of a pager screen together in one signature.
 */
package com.elberex.core.screens

import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

open class InfinityPagerAndroidScreen<
        R: RouterWrapper,
        P: Presenter<R, V, I, A>,
        V: InfinityPagerView<P>,
        I: Interactor,
        A: ScreenArguments>(presenter: P, view: V, interactor: I) : Screen<R, P, V, I, A>(presenter, view, interactor)
