/*
 * Bundles a downloadable, two component records, the presenter and a shared nullable Boolean
 * holder into a no-argument callback; invoking it only calls the interactor's downloadImmediately
 * with the downloadable.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference

internal class MaterialsPresenterDialogsBtnActionsInlinedLetLambda1(
    private val downloadable: Downloadable,
    private val component: ComponentData,
    private val presenter: MaterialsPresenter,
    private val result: AtomicReference<Boolean?>,
    private val item: ComponentData
) : () -> Unit {
    override fun invoke() {
        presenter.interactor.downloadImmediately(downloadable)
    }
}
