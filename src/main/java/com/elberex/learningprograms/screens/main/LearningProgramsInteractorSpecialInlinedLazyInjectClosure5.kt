/*
 * Supplier object whose every call asks the application's assembly for the StatusMaterialProvider
 * instance; it keeps no state between calls.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.StatusMaterialProvider

object LearningProgramsInteractorSpecialInlinedLazyInjectClosure5 : () -> StatusMaterialProvider {
    override fun invoke(): StatusMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
}
