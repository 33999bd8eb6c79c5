/*
 * Internal suspending callback that runs the same two presenter steps in order: clear the new
 * flag, then add a view date.
 */
package com.elberex.info.screens.details

import kotlinx.coroutines.CoroutineScope

internal class InfoMaterialDetailsPresenterOnViewDocumentClickInlinedLetLambda3(private val presenter: InfoMaterialDetailsPresenter) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.clearIsNew()
        presenter.addViewDate()
    }
}
