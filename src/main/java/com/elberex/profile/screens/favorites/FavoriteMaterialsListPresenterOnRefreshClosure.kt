/*
 * Reloads the favorites list on refresh. It fetches data on the IO dispatcher and stores it in the
 * presenter's component and filteredComponent fields. It then either shows the empty state or runs
 * the presenter's filter and search steps.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.data.ListComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FavoriteMaterialsListPresenterOnRefreshClosure(
    private val presenter: FavoriteMaterialsListPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(presenter) {
            try {
                // A missing connection only shows the error, and the fetch below still runs.
                if (!interactor.isConnected) {
                    view.showNetworkError()
                }
                val data = withContext(Dispatchers.IO) {
                    interactor.getFavorites()
                }
                component = data
                // Without a ListComponent this falls back to an empty list, so filteredComponent
                // is still assigned.
                val items = data.data[ListComponent::class.java]?.let { (it as? ListComponent)?.items } ?: listOf()
                filteredComponent = items
                val listComponent = (data.data[ListComponent::class.java] as? ListComponent)
                listComponent?.let {
                    updateFilters()
                    if (it.items.isEmpty()) {
                        view.showNoFavorites()
                        view.setData(emptyList())
                    } else {
                        // applyFilter runs first, then the stored searchQuery is applied again.
                        applyFilter()
                        applySearchQuery(searchQuery)
                    }
                }
            } catch (e: Exception) {
                // Any exception is only printed, and the coroutine ends normally.
                e.printStackTrace()
            }
        }
    }
}
