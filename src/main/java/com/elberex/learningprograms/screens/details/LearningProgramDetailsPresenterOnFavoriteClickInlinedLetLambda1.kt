/*
 * Stores the captured favorite value for the program identified by the presenter's arguments id.
 */
package com.elberex.learningprograms.screens.details

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LearningProgramDetailsPresenterOnFavoriteClickInlinedLetLambda1(
    private val value: Boolean,
    private val presenter: LearningProgramDetailsPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The interactor call runs on the IO dispatcher, so the suspending caller waits for the
        // write without blocking its own thread.
        withContext(Dispatchers.IO) {
            presenter.interactor.setIsFavorite(
                presenter.arguments.id,
                value
            )
        }
    }

}
