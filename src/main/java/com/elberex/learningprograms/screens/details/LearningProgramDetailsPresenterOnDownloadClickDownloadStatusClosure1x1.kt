/*
 * A suspend block that returns the download status the presenter's interactor reports for one
 * downloadable, which may be null.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope

internal class LearningProgramDetailsPresenterOnDownloadClickDownloadStatusClosure1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val downloadable: Downloadable
) : suspend (CoroutineScope) -> String? {

    override suspend fun invoke(scope: CoroutineScope): String? =
        presenter.interactor.getDownloadStatus(downloadable)
}
