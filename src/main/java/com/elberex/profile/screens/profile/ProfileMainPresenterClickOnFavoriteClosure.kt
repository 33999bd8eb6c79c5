package com.elberex.profile.screens.profile

import com.elberex.core.data.IdComponent
import com.elberex.core.screens.profile.progress.favorites.FavoriteClickArguments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Processing click on favorite button
 * @param presenter reference on profile presenter
 * @param arguments arguments of click
 * @param entityType type of clicked favorite entity
 * @param callback callback on finish processing, invoked with null
 */
internal class ProfileMainPresenterClickOnFavoriteClosure(
    private val presenter: ProfileMainPresenter,
    private val arguments: FavoriteClickArguments,
    private val entityType: String,
    private val callback: ((Throwable?) -> Unit)?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the favorite update runs on the IO dispatcher; the callback and the toast below run
        // in the caller's context.
        withContext(Dispatchers.IO) {
            (arguments.actualData.data
                .get(IdComponent::class.java) as? IdComponent)?.let { idComponent ->
                presenter.interactor.updateFavorite(
                    entityType,
                    idComponent.id
                )
            }
        }
        // The callback always receives null, and the removed toast is shown even when no
        // IdComponent was found and nothing was updated.
        callback?.invoke(null)
        presenter.view.showRemovedFromFavoriteToast()
    }
}
