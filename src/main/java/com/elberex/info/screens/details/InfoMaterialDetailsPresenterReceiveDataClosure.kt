/*
 * Requests the catalog for the category id in the presenter's arguments and reports only the
 * outcome: completion calls onReceiveSuccess, and an error calls onReceiveFailed.
 */
package com.elberex.info.screens.details

import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.info.data.local.InfoCategory
import kotlinx.coroutines.CoroutineScope

internal class InfoMaterialDetailsPresenterReceiveDataClosure(
    private val presenter: InfoMaterialDetailsPresenter,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The emitted InfoCategory value is never read, and no success handler is registered.
        val listener = MainThreadEmitBuilder<InfoCategory?>()
            .onCompleted { presenter.onReceiveSuccess() }
            .onError { presenter.onReceiveFailed() }
            .build()

        presenter.interactor.requestCatalog(presenter.arguments.categoryId, listener)
    }
}
