package com.elberex.profile.screens.downloads

import kotlinx.coroutines.CoroutineScope

// Loads the current downloads list inside the refresh coroutine.
internal class DownloadsPresenterOnRefreshDownloadsTempClosure1x1(private val presenter: DownloadsPresenter) :
        suspend (CoroutineScope) -> Any? {
    /**
     * The result is returned untyped as Any?, so the caller must cast it.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = presenter.interactor.getDownloads()
}
