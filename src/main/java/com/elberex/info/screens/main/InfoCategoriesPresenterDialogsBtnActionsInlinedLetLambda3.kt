/*
 * A callback taking an id and a type string that removes that download through the presenter's
 * interactor, passing the captured downloadable along with them.
 */
package com.elberex.info.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference

internal class InfoCategoriesPresenterDialogsBtnActionsInlinedLetLambda3(
    private val downloadable: Downloadable,
    private val component: ComponentData,
    private val presenter: InfoCategoriesPresenter,
    private val result: AtomicReference<Boolean?>,
    private val item: ComponentData
) : (Int, String) -> Unit {
    override fun invoke(id: Int, type: String) {
        presenter.interactor.removeDownloading(id, type, downloadable)
        // The toast follows the remove call directly, with no check of its outcome.
        presenter.view.showDownloadDeletedToast()
    }
}
