package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

/**
 * Lazy-inject provider that returns the app's MemoryService instance.
 */
object LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure2 : () -> Any {

    override fun invoke(): Any =
        BaseApp.getApplication()
            .assembly
            .getInstance(MemoryService::class.java)
}
