package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

// Loads the current downloads list inside the refresh coroutine.
internal class DownloadsPresenterOnRefreshDownloadsTempClosure1x1(private val presenter: DownloadsPresenter) :
        suspend (CoroutineScope) -> List<ComponentData> {
    override suspend fun invoke(scope: CoroutineScope): List<ComponentData> = presenter.interactor.getDownloads()
}
