/*
 * Stateless singleton supplier that looks up NetworkStateProvider in the application's assembly on
 * every invocation and caches nothing itself.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

object LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure : () -> NetworkStateProvider {

    override fun invoke(): NetworkStateProvider =
        BaseApp.getApplication()
            .assembly
            .getInstance(NetworkStateProvider::class.java)
}
