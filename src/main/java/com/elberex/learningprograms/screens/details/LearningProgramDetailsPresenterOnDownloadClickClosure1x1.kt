/*
 * An action that shows a quality dialog for a downloadable, including the presenter's reserved
 * size. A chosen quality is set on the downloadable before the download continues, and the cast
 * fails unless it is a QualityDownloadable.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable

internal class LearningProgramDetailsPresenterOnDownloadClickClosure1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val downloadable: Downloadable
) : () -> Unit {

    override fun invoke() {
        presenter.view.showQualityDialog(
            downloadable as QualityDownloadable,
            presenter.reservedSize
        ) { _, quality ->
            downloadable.setQuality(quality)
            presenter.continueDownload()
        }
    }
}
