/*
 * Configures a refresh emit builder by handing the execute and success steps to helper closures
 * that receive this closure, and handling failure directly.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.RunnableEmitBuilder

internal class DiscoverPagerPresenterOnRefreshClosure(val presenter: DiscoverPagerPresenter) :
        (RunnableEmitBuilder<List<ComponentData>>) -> Unit {
    override fun invoke(builder: RunnableEmitBuilder<List<ComponentData>>) {
        builder.execute(DiscoverPagerPresenterOnRefreshClosure1x1(this))
        builder.onSuccess(DiscoverPagerPresenterOnRefreshClosure1x2(this))
        // On failure the view shows the no-network message and gets an empty screen list, and then
        // the stack trace is printed.
        builder.onError {
            presenter.view.showNoNetworkMessage()
            presenter.view.setScreens(ArrayList())
            it.printStackTrace()
        }
    }
}
