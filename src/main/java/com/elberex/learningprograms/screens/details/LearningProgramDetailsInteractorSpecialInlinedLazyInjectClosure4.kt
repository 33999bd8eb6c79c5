/*
 * Singleton supplier that returns the assembly's DownloadManager on every invocation. It keeps no
 * reference, so each call repeats the lookup.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.services.DownloadManager

object LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure4 : () -> DownloadManager {

    override fun invoke(): DownloadManager =
        BaseApp.getApplication()
            .assembly
            .getInstance(DownloadManager::class.java)
}
