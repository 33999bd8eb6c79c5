/*
 * Base profile interactor holding a ConfigurationManager; subclasses report connectivity and
 * suspend-load tab widgets for an id and manager id.
 */
package com.elberex.core.screens.profile

import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.types.base.interactor.Interactor

abstract class BaseProfileMainInteractor(val manager: ConfigurationManager) : Interactor() {
    abstract fun isOnline(): Boolean
    abstract suspend fun getWidgets(id: Int, managerId: Int): TabsWidgets
}
