/*
 * A suspend function object that, when invoked, has the wrapped closure's presenter send a view
 * update for the stored id.
 */
package com.elberex.info.screens.interactive

import kotlinx.coroutines.CoroutineScope

internal class InteractiveCatalogPresenterSendViewClosure1x1(
    private val closure: InteractiveCatalogPresenterSendViewClosure,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        closure.presenter.sendViewUpdate(id)
    }
}
