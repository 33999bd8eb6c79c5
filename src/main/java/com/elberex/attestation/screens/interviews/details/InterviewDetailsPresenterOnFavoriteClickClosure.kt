/*
 * Packs a presenter and an interview into a suspend lambda that moves the favorite-click work onto
 * the IO dispatcher.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.attestation.data.db.interviews.Interview
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InterviewDetailsPresenterOnFavoriteClickClosure(
    val presenter: InterviewDetailsPresenter,
    val item: Interview,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Passing this lets the IO block reach both presenter and item.
        withContext(Dispatchers.IO, InterviewDetailsPresenterOnFavoriteClickClosure1x1(this))
    }
}
