/*
 * Looks up the ModuleDescriptionProvider in the application assembly on every call; this object
 * keeps no reference to the instance it returns.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider

object ProfileMainInteractorSpecialInlinedLazyInjectClosure : () -> ModuleDescriptionProvider {

    override fun invoke(): ModuleDescriptionProvider {
        val app = BaseApp.getApplication()
        return app.assembly.getInstance(ModuleDescriptionProvider::class.java)
    }
}
