/*
 * A no-argument callback that, when invoked, starts the captured downloadable through the
 * interactor's downloadImmediately call rather than the plain download call the size-check
 * callback uses.
 */
package com.elberex.info.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference

internal class InfoCategoriesPresenterDialogsBtnActionsInlinedLetLambda1(
    private val downloadable: Downloadable,
    private val component: ComponentData,
    private val presenter: InfoCategoriesPresenter,
    private val result: AtomicReference<Boolean?>,
    private val item: ComponentData
) : () -> Unit {
    override fun invoke() {
        presenter.interactor.downloadImmediately(downloadable)
    }
}
