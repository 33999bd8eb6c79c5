/*
 * Suspending callback that clears the presenter's new flag, adds a view date, then resolves the
 * material's external link and passes it to the router to open.
 */
package com.elberex.info.screens.details

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InfoMaterialDetailsPresenterOnLinkClickClosure(private val presenter: InfoMaterialDetailsPresenter) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(presenter) {
            clearIsNew()
            addViewDate()
            // The lookup runs on Dispatchers.IO; both arguments are null when materialBean is
            // null.
            val uri = withContext(Dispatchers.IO) {
                interactor.getExternalLink(
                    materialBean?.url,
                    materialBean?.useIntegrationToken
                )
            }
            router.openLink(uri)
        }
    }
}
