package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.services.DownloadManager

/**
 * Lazy-inject provider that returns the app's DownloadManager instance.
 */
object LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure4 : () -> Any {

    override fun invoke(): Any =
        BaseApp.getApplication()
            .assembly
            .getInstance(DownloadManager::class.java)
}
