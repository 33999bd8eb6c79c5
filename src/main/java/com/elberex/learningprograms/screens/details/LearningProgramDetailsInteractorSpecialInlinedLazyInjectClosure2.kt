/*
 * Singleton supplier that returns the MemoryService from the application's assembly on each call
 * and holds no state.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

object LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure2 : () -> MemoryService {

    override fun invoke(): MemoryService =
        BaseApp.getApplication()
            .assembly
            .getInstance(MemoryService::class.java)
}
