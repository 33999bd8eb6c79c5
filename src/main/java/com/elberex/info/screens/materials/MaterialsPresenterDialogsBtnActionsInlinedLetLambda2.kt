/*
 * Callback taking a material id and type string and passing both unchanged to the presenter's
 * interactor to pause that download; it also keeps references to two components and a shared
 * Boolean holder.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import java.util.concurrent.atomic.AtomicReference

internal class MaterialsPresenterDialogsBtnActionsInlinedLetLambda2(
    private val component: ComponentData,
    private val presenter: MaterialsPresenter,
    private val result: AtomicReference<Boolean?>,
    private val item: ComponentData
) : (Int, String) -> Unit {
    override fun invoke(idMaterial: Int, typeMaterial: String) {
        presenter.interactor.pauseDownloading(
            idMaterial,
            typeMaterial
        )
    }
}
