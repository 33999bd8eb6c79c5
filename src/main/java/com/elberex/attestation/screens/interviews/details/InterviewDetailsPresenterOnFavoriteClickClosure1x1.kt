/*
 * Coroutine body that persists the parent's current favorite flag for its item's id through the
 * presenter's interactor.
 */
package com.elberex.attestation.screens.interviews.details

import kotlinx.coroutines.CoroutineScope

internal class InterviewDetailsPresenterOnFavoriteClickClosure1x1(
    private val parent: InterviewDetailsPresenterOnFavoriteClickClosure
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        parent.presenter.closureInteractor.setFavorite(parent.item.id, parent.item.isFavorite)
    }
}
