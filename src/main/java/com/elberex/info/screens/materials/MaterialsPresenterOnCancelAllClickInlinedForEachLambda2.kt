/*
 * Forwards a material id, type and the captured downloadable to the presenter's interactor to
 * remove that download; unlike the forEach callback numbered 1, it never writes the atomic id and
 * type holders it keeps.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference

internal class MaterialsPresenterOnCancelAllClickInlinedForEachLambda2(
    private val downloadable: Downloadable,
    private val item: ComponentData,
    private val presenter: MaterialsPresenter,
    private val idMaterial: AtomicReference<Int?>,
    private val typeMaterial: AtomicReference<String?>
) : (Int, String) -> Unit {
    override fun invoke(id: Int, type: String) {
        presenter.interactor.removeDownloading(
            id,
            type,
            downloadable
        )
    }
}
