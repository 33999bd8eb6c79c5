/*
 * Callback that, given a material id and type, removes that download through the presenter's
 * interactor, passing the captured downloadable too, and then has the view show a deletion toast.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference

internal class MaterialsPresenterDialogsBtnActionsInlinedLetLambda3(
    private val downloadable: Downloadable,
    private val component: ComponentData,
    private val presenter: MaterialsPresenter,
    private val result: AtomicReference<Boolean?>,
    private val item: ComponentData
) : (Int, String) -> Unit {
    override fun invoke(idMaterial: Int, typeMaterial: String) {
        presenter.interactor.removeDownloading(
            idMaterial,
            typeMaterial,
            downloadable
        )
        // The toast follows the removal call directly; no result of removeDownloading is checked
        // first.
        presenter.view.showDownloadDeletedToast()
    }
}
