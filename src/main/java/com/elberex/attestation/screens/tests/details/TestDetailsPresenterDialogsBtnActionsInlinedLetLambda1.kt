/*
 * A no-argument callback that, when invoked, makes the presenter's interactor start downloading
 * the captured test straight away, keyed by the test's id.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.attestation.data.db.tests.Test
import com.elberex.core.data.ComponentData
import java.util.concurrent.atomic.AtomicReference

internal class TestDetailsPresenterDialogsBtnActionsInlinedLetLambda1(
    private val test: Test<*>,
    private val presenter: TestDetailsPresenter,
    private val result: AtomicReference<Boolean?>,
    private val item: ComponentData
) : () -> Unit {
    override fun invoke() {
        presenter.interactor.downloadImmediately(test.id)
    }

}
