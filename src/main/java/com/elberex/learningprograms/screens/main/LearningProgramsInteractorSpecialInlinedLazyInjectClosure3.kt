/*
 * Supplier object whose every call asks the application's assembly for the
 * LearningProgramStringProvider instance; the object itself stores nothing between calls.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.LearningProgramStringProvider

object LearningProgramsInteractorSpecialInlinedLazyInjectClosure3 : () -> LearningProgramStringProvider {
    override fun invoke(): LearningProgramStringProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
}
