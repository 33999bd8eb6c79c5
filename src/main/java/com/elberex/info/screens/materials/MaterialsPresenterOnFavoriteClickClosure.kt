/*
 * Suspend coroutine body that toggles an item's favorite flag. It sends an analytics event, flips
 * the IsFavoriteComponent on the item's data, shows a matching message and refreshes the row at
 * position, then broadcasts the change and persists it on the IO dispatcher.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.info.InfoEvents

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MaterialsPresenterOnFavoriteClickClosure(private val presenter: MaterialsPresenter, private val data: ComponentData, private val position: Int): suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.analitycService.sendAddToFavoriteEvent()
        // Without an IdComponent, only the analytics event is sent.
        val id = data.data[IdComponent::class.java] as? IdComponent
        id?.let {
            val isFavorite: Boolean
            val isFavoriteComponent = data.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent
            // A present component means the item is already a favorite, so it becomes false; an
            // absent one becomes true.
            if (isFavoriteComponent != null) {
                isFavorite = false
                data -= IsFavoriteComponent

                presenter.view.showFavoriteRemovedMessage()
            } else {
                isFavorite = true
                data += IsFavoriteComponent

                presenter.view.showFavoriteAddedMessage()
            }

            presenter.view.refreshItem(position)

            presenter.eventBus.fireEventOnUiThread(
                InfoEvents.InfoFavoriteChanged(
                    it.id,
                    isFavorite
                )
            )

            // UI and event-bus updates happen before this write, so the screen shows the toggle
            // without waiting for IO.
            withContext(Dispatchers.IO) {
                presenter.interactor.updateIsFavorite(it.id, isFavorite)
            }
        }
    }
}
