package com.elberex.discover.screens.details

import com.elberex.discover.data.beans.DiscoverBean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

// Saves the favorite state of the given material on the IO dispatcher
internal class DiscoverMaterialDetailsPresenterOnFavoriteClickInlinedLetLambda1(
    private val bean: DiscoverBean,
    private val presenter: DiscoverMaterialDetailsPresenter
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs on the IO dispatcher and finishes when the screen is left; if the presenter's interactor
     * is null, nothing is saved and no error is raised.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO + NonCancellable) { presenter.interactor?.setIsFavorite(bean) }
    }
}
