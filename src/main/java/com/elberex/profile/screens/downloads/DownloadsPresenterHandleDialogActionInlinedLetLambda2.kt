/*
 * Zero-argument callback that asks the interactor for a regular download of the captured item and
 * then refreshes the presenter so the downloads screen is reloaded.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference

internal class DownloadsPresenterHandleDialogActionInlinedLetLambda2(private val downloadable: Downloadable,
                                                                     private val typeComponent: String,
                                                                     private val component: ComponentData,
                                                                     private val presenter: DownloadsPresenter,
                                                                     private val item: ComponentData,
                                                                     private val result: AtomicReference<Boolean?>) : Function0<Unit> {
    override fun invoke() {
        presenter.interactor.download(downloadable)
        // Called only after download returns, so the reload follows the new request; if download
        // throws, the refresh is skipped.
        presenter.onRefresh()
    }
}
