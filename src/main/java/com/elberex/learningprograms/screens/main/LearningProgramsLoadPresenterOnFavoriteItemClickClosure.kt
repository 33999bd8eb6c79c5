/*
 * Saves the favorite flag value for one item through the interactor, running the write on
 * Dispatchers.IO.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LearningProgramsLoadPresenterOnFavoriteItemClickClosure(private val presenter: LearningProgramsLoadPresenter,
                                 private val itemData: ComponentData,
                                 private val value: Boolean) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {

        withContext(Dispatchers.IO) {
            // Items without an IdComponent leave the block silently, so setIsFavorite is not
            // called for them.
            val id = (itemData.data[IdComponent::class.java] as? IdComponent)?.id ?: return@withContext
            presenter.interactor.setIsFavorite(id, value)
        }
    }
}
