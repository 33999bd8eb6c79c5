/*
 * Each invoke does a fresh lookup in the application's assembly, so the result depends on what the
 * assembly holds at call time.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider

// Resolves the StringProvider from the application assembly
object MaterialsInteractorSpecialInlinedLazyInjectClosure : () -> StringProvider {

    override fun invoke(): StringProvider =
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
}
