/*
 * Suspending callback that clears the presenter's new flag and then adds a view date; the scope
 * argument is ignored.
 */
package com.elberex.info.screens.details

import kotlinx.coroutines.CoroutineScope

class InfoMaterialDetailsPresenterOnViewDocumentClickInlinedLetLambda2(private val presenter: InfoMaterialDetailsPresenter) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.clearIsNew()
        presenter.addViewDate()
    }
}
