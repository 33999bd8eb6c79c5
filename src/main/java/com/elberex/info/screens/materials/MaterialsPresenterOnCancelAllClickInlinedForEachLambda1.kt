/*
 * Callback for removing one material's download: it writes the received id and type into
 * caller-owned atomic holders, then asks the presenter's interactor to remove the download,
 * passing the captured downloadable.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference

internal class MaterialsPresenterOnCancelAllClickInlinedForEachLambda1(
    private val downloadable: Downloadable,
    private val item: ComponentData,
    private val presenter: MaterialsPresenter,
    private val idMaterial: AtomicReference<Int?>,
    private val typeMaterial: AtomicReference<String?>
) : (Int, String) -> Unit {
    override fun invoke(id: Int, type: String) {
        // Both holders are set before removal, so the caller can read the last id and type seen
        // even if removeDownloading throws.
        idMaterial.set(id)
        typeMaterial.set(type)
        presenter.interactor.removeDownloading(
            id,
            type,
            downloadable
        )
    }
}
