/*
 * When the remove-from-favorite coroutine runs, it calls the interactor's updateFavorite for the
 * favorite given by type and id. The call runs on the IO dispatcher.
 */
package com.elberex.profile.screens.favorites

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FavoriteMaterialsListPresenterOnRemoveFromFavoriteClickClosure3(
    private val presenter: FavoriteMaterialsListPresenter,
    private val type: String,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            presenter.interactor.updateFavorite(type, id)
        }
    }
}
