/*
 * No-argument callback that launches a coroutine on the presenter to clear its new flag and add a
 * view date.
 */
package com.elberex.info.screens.details

import kotlinx.coroutines.launch

class InfoMaterialDetailsPresenterOnViewDocumentClickInlinedLetLambda1(private val presenter: InfoMaterialDetailsPresenter) : () -> Unit {

    override fun invoke() {
        presenter.launch {
            presenter.clearIsNew()
            presenter.addViewDate()
        }
    }
}
