/*
 * Supplier object whose every call asks the application's assembly for the NetworkStateProvider
 * instance, with no caching of its own.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

object LearningProgramsInteractorSpecialInlinedLazyInjectClosure : () -> NetworkStateProvider {
    override fun invoke(): NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
}
