/*
 * Suspending error callback that shows the no-network toast for any Throwable, without inspecting
 * it.
 */
package com.elberex.info.screens.details

class InfoMaterialDetailsPresenterOpenExternalFileClosure1x3(private val presenter: InfoMaterialDetailsPresenter) :
    suspend (Throwable) -> Unit {

    override suspend fun invoke(throwable: Throwable) {
        presenter.view.showNoNetworkToast()
    }
}
