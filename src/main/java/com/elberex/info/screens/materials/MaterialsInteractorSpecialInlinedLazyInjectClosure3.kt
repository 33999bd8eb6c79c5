/*
 * As a function object it defers the MemoryService lookup until invoked, and every invocation asks
 * the application's assembly again.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

// Resolves the MemoryService from the application assembly
object MaterialsInteractorSpecialInlinedLazyInjectClosure3 : () -> MemoryService {

    override fun invoke(): MemoryService =
        BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)
}
