package com.elberex.core

import com.elberex.core.app.BaseApp

object ExtensionsLazyInjectClosure : () -> Any {
    // Resolves the instance from the application's assembly on first access
    override operator fun invoke(): Any {
        // Always resolves by Any::class.java, so the result is whatever the assembly binds to Any.
        return BaseApp.getApplication().assembly.getInstance(Any::class.java)
    }
}
