package com.elberex.core.module

import com.elberex.modules.Module

/**
 * Класс-фабрика, создающий модули по идентификатору.
 */
interface SupportModuleFactory {
    /**
     * Returns the module registered under the given numeric identifier, or null when none is.
     */
    fun getLegacyModule(moduleId: Int): Module?
}
