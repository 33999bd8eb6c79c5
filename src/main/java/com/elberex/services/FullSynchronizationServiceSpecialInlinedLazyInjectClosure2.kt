/*
 * A no-argument function object that looks up SupportServicesStore in the current application's
 * assembly on every call and keeps no result itself.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore

object FullSynchronizationServiceSpecialInlinedLazyInjectClosure2 : () -> SupportServicesStore {
    override fun invoke(): SupportServicesStore {
        val application = BaseApp.getApplication()
        return application.assembly.getInstance(SupportServicesStore::class.java)
    }
}
