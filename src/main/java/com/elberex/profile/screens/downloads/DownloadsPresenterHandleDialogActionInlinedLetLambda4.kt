/*
 * Two-argument callback that removes a download given by the caller's id and type, also passing
 * the captured item to the interactor, then tells the view to show a deletion toast.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference

internal class DownloadsPresenterHandleDialogActionInlinedLetLambda4(private val downloadable: Downloadable,
                                                                     private val typeComponent: String,
                                                                     private val component: ComponentData,
                                                                     private val presenter: DownloadsPresenter,
                                                                     private val item: ComponentData,
                                                                     private val result: AtomicReference<Boolean?>) : Function2<Int, String, Unit> {
    override fun invoke(id: Int, type: String) {
        presenter.interactor.removeDownloading(id, type, downloadable)
        // Reached only once removeDownloading returns, so the toast is never shown for a removal
        // call that threw.
        presenter.view.showDeleteDownloadToast()
    }
}
