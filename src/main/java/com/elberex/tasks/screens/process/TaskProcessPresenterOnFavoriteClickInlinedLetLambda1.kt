package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.TitleComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Favorite toggle for a task component; isFavorite is the state before the click.
 */
internal class TaskProcessPresenterOnFavoriteClickInlinedLetLambda1(
        private val component: ComponentData,
        private val isFavorite: Boolean,
        private val presenter: TaskProcessPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Stores the inverted favorite state
        withContext(Dispatchers.IO + NonCancellable) {
            // Missing id, title or image components are passed as null rather than skipping the
            // call; the write runs on the IO dispatcher and finishes when the screen is left.
            presenter.interactor.setFavorite(
                    (component.data[IdComponent::class.java] as? IdComponent)?.id,
                    (component.data[TitleComponent::class.java] as? TitleComponent)?.title,
                    (component.data[ImageComponent::class.java] as? ImageComponent)?.image,
                    !isFavorite
            )
        }
    }
}
