/*
 * A suspend callback that saves a test's favorite flag through the presenter's interactor, running
 * the write on the IO dispatcher.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.attestation.data.db.tests.Test
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TestDetailsPresenterOnFavoriteClickClosure(private val presenter: TestDetailsPresenter, private val item: Test<*>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO){
            // Writes isFavorite as the item holds it when this runs; nothing here flips the value.
            presenter.interactor.setFavorite(item.id, item.isFavorite)
        }
    }
}
