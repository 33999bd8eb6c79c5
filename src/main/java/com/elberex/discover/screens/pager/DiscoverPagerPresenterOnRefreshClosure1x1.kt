/*
 * Supplies the loading step of a refresh: a suspend function that reaches the presenter through
 * the refresh closure and returns what its interactor's getDiscovers yields.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

internal class DiscoverPagerPresenterOnRefreshClosure1x1(
    private val onRefreshClosure: DiscoverPagerPresenterOnRefreshClosure
) : suspend (EmitListener<List<ComponentData>>) -> List<ComponentData> {

    override suspend fun invoke(listener: EmitListener<List<ComponentData>>): List<ComponentData> {
        return onRefreshClosure.presenter.pagerInteractor().getDiscovers()
    }
}
