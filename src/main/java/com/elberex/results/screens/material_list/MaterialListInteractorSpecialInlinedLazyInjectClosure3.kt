/*
 * Function returning the StatusIconProvider, usable as a () -> StatusIconProvider initializer.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StatusIconProvider

// Resolves the StatusIconProvider from the application assembly.
object MaterialListInteractorSpecialInlinedLazyInjectClosure3 : Function0<StatusIconProvider> {
    /**
     * The assembly is queried on every invocation, with no caching in this object.
     */
    override fun invoke() =
            BaseApp.getApplication().assembly.getInstance(StatusIconProvider::class.java)
}
