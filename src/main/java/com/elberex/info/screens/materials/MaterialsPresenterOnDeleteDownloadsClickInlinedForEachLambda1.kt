/*
 * Callback for a given id and type string: shows the download-deleted toast from the menu, then
 * asks the presenter's interactor to remove that download for the held downloadable.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.downloadable.Downloadable

internal class MaterialsPresenterOnDeleteDownloadsClickInlinedForEachLambda1(private val downloadable: Downloadable, private val data: ComponentData, private val presenter: MaterialsPresenter): (Int, String) -> Unit {

    override fun invoke(id: Int, type: String) {
        presenter.view.showDownloadDeletedToastFromMenu()
        presenter.interactor.removeDownloading(id, type, downloadable)
    }
}
