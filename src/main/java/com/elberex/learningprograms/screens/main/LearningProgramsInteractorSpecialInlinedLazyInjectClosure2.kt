/*
 * Supplier object whose every call asks the application's assembly for the MaterialIconProvider
 * instance, with no caching of its own.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MaterialIconProvider

object LearningProgramsInteractorSpecialInlinedLazyInjectClosure2 : () -> MaterialIconProvider {
    override fun invoke(): MaterialIconProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
}
