package com.elberex.core

import com.elberex.core.app.BaseApp

class ExtensionsLazyInjectClosure<T : Any>(private val type: Class<T>) : () -> T {
    // Resolves the instance from the application's assembly on first access
    override operator fun invoke(): T {
        return BaseApp.getApplication().assembly.getInstance(type)
    }
}
