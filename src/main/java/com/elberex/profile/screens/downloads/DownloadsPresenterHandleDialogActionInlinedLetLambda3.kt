/*
 * Two-argument callback that pauses a download identified by an id and a type string, both
 * supplied by the caller when it invokes the callback rather than captured here.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import java.util.concurrent.atomic.AtomicReference

internal class DownloadsPresenterHandleDialogActionInlinedLetLambda3(private val typeComponent: String,
                                                                     private val component: ComponentData,
                                                                     private val presenter: DownloadsPresenter,
                                                                     private val item: ComponentData,
                                                                     private val result: AtomicReference<Boolean?>) : Function2<Int, String, Unit> {
    override fun invoke(id: Int, type: String) {
        // Passes id and type through unchanged; the captured component data and result reference
        // take no part in the call.
        presenter.interactor.pauseDownloading(id, type)
    }
}
