/*
 * Runs initialize on the repository's MobileService and reports success as a Boolean.
 */
package com.elberex.services.mobile_services.domain.usecase

import com.elberex.core.app.BaseApp
import com.elberex.core.utils.UseCase
import com.elberex.services.mobile_services.domain.repository.MobileServiceRepository

class InitMobileServiceUseCase : UseCase<Unit, Boolean>() {
    /**
     * Resolved from the application assembly when the use case is constructed, so the application
     * must already be set up.
     */
    private val repository = BaseApp.getApplication().assembly.getInstance(MobileServiceRepository::class.java)
    override suspend fun execute(args: Unit?): Boolean {
        try {
            repository.mobileService.initialize()
        } catch (e: Throwable) {
            return false
        }
        return true
    }
}
