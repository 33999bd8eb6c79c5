/*
 * A suspend lambda over CoroutineScope that reads the id from the presenter's arguments and hands
 * it, together with itself, to the block that withContext runs on Dispatchers.IO.
 */
package com.elberex.info.screens.interactive

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InteractiveCatalogPresenterSendViewClosure(
    internal val presenter: InteractiveCatalogPresenter
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val arguments = presenter.arguments
        val id = arguments.id

        // The view itself is sent off the main thread
        withContext(Dispatchers.IO, InteractiveCatalogPresenterSendViewClosure1x1(this, id))
    }
}
