package com.elberex.core.screens

import com.elberex.modules.ModuleArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A screen that delegates to another screen, built from screenClass, once its arguments arrive.
 */
abstract class InnerScreen<
        R : RouterWrapper,
        P : Presenter<R, V, I, A>,
        V : AndroidView<P>,
        I : Interactor,
        A : ScreenArguments
        >(
        presenter: P,
        view: V,
        interactor: I
) : Screen<R, P, V, I, A>(presenter, view, interactor) {

    var screen: Screen<*, *, *, *, *>? = null

    abstract val screenClass: Class<out Screen<*, *, *, *, *>>

    // The arguments (null where a router sets the root without any) are also set first on this
    // screen's own parts, before they are replaced.
    override fun setArguments(args: A?) {
        super.setArguments(args)
        // replace this screen's parts with those of the assembled inner screen
        rebind(args)
    }

    // Swaps in the inner screen's presenter, view and interactor, binds them to this module, and
    // points them at the inner screen. If assembly returns null, nothing changes.
    private fun rebind(arg: A?) {
        (module.assembleScreenUnsafe(screenClass) as Screen<*, *, *, *, *>?)?.let {
            screen = it
            presenter = it.getPresenter() as P
            view = it.getView() as V
            interactor = it.getInteractor() as I
            super.bind(module as ScreenModule<R, out ModuleArguments>)
            presenter.screen = it
            view.screen = it
            interactor.screen = it
            super.setArguments(arg)
        }

    }
}
