/*
 * A no-argument action that, each time it is invoked, records a document-view statistic for the
 * component id through the presenter's interactor.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.PdfSettingsBean
import java.util.concurrent.atomic.AtomicReference

internal class LearningProgramDetailsPresenterOnComponentClickInlinedLetLambda2(
    private val pdfCustomSettings: PdfSettingsBean?,
    private val presenter: LearningProgramDetailsPresenter,
    private val item: ComponentData?,
    private val materialId: Int?,
    private val title: String?,
    private val programId: Int?,
    private val programName: String?,
    private val fileName: AtomicReference<String?>,
    private val id: Int
) : () -> Unit {

    override fun invoke() {
        presenter.interactor.addDocumentViewStatistic(id)
    }
}
