/*
 * A callback taking an id and a type string that pauses that download through the presenter's
 * interactor; both values come from the caller at invocation.
 */
package com.elberex.info.screens.main

import com.elberex.core.data.ComponentData
import java.util.concurrent.atomic.AtomicReference

internal class InfoCategoriesPresenterDialogsBtnActionsInlinedLetLambda2(
    private val component: ComponentData,
    private val presenter: InfoCategoriesPresenter,
    private val result: AtomicReference<Boolean?>,
    private val item: ComponentData
) : (Int, String) -> Unit {
    override fun invoke(id: Int, type: String) {
        presenter.interactor.pauseDownloading(id, type)
    }
}
