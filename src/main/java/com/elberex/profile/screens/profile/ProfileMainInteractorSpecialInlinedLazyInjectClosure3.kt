/*
 * Fetches the LearningProgramMapper from the application assembly on every invocation, without
 * keeping the result between calls.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.repo.LearningProgramMapper

object ProfileMainInteractorSpecialInlinedLazyInjectClosure3 : () -> LearningProgramMapper {

    override fun invoke(): LearningProgramMapper {
        return BaseApp.getApplication().assembly.getInstance(LearningProgramMapper::class.java)
    }
}
