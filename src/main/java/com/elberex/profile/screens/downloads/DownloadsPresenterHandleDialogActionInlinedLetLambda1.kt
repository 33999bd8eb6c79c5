/*
 * Zero-argument callback that starts the captured item through the interactor's downloadImmediatly
 * call, rather than the regular download call that the sibling callbacks use.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference

internal class DownloadsPresenterHandleDialogActionInlinedLetLambda1(private val downloadable: Downloadable,
                                                                     private val typeComponent: String,
                                                                     private val component: ComponentData,
                                                                     private val presenter: DownloadsPresenter,
                                                                     private val item: ComponentData,
                                                                     private val result: AtomicReference<Boolean?>) : Function0<Unit> {
    override fun invoke() {
        // The call runs on whichever thread invokes this callback, and the captured result
        // reference is neither read nor written here.
        presenter.interactor.downloadImmediatly(downloadable)
    }
}
