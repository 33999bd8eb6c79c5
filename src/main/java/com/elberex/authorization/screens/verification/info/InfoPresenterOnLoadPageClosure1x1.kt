package com.elberex.authorization.screens.verification.info

import kotlinx.coroutines.CoroutineScope

/**
 * Suspend body for the load-page coroutine: fetches the groups of the requested page through the
 * presenter's interactor.
 */
internal class InfoPresenterOnLoadPageClosure1x1(private val closure: InfoPresenterOnLoadPageClosure) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = closure.presenter.interactor.getGroups(closure.page)
}
