/*
 * Stateless supplier object that resolves ProgramMaterialTestSettingsProvider through BaseApp's
 * application assembly whenever it is invoked. The lookup therefore happens at call time rather
 * than when the object is created.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider

object LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure3 : () -> ProgramMaterialTestSettingsProvider {

    override fun invoke(): ProgramMaterialTestSettingsProvider =
        BaseApp.getApplication()
            .assembly
            .getInstance(ProgramMaterialTestSettingsProvider::class.java)
}
