/*
 * A suspend function object that fetches the presenter's requested page of groups from its
 * interactor and returns the component list with optional Meta.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.Meta
import kotlinx.coroutines.CoroutineScope

internal class InfoPresenterOnLoadPageClosure1x1(private val closure: InfoPresenterOnLoadPageClosure) : suspend (CoroutineScope) -> Pair<List<ComponentData>, Meta?> {
    override suspend fun invoke(scope: CoroutineScope): Pair<List<ComponentData>, Meta?> = closure.presenter.interactor.getGroups(closure.page)
}
