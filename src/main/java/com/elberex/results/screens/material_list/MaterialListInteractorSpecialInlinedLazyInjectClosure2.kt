/*
 * Function returning the ContentIconProvider, usable as a () -> ContentIconProvider initializer.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider

// Resolves the ContentIconProvider from the application assembly.
object MaterialListInteractorSpecialInlinedLazyInjectClosure2 : Function0<ContentIconProvider> {
    /**
     * The assembly is queried on every invocation, with no caching in this object.
     */
    override fun invoke() =
            BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
}
