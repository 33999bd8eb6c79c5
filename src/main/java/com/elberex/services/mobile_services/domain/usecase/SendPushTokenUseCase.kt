/*
 * Sends a push token, with the mobile service's name, to the backend API. It takes the token from
 * the arguments, or asks the service for one when none is given.
 */
package com.elberex.services.mobile_services.domain.usecase

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ElberexApiService
import com.elberex.core.utils.UseCase
import com.elberex.services.mobile_services.domain.repository.MobileServiceRepository

class SendPushTokenUseCase : UseCase<SendPushTokenUseCase.Arguments, Unit>() {

    private val serviceRepository =
        BaseApp.getApplication().assembly.getInstance(MobileServiceRepository::class.java)
    private val elberexApiService =
        BaseApp.getApplication().assembly.getInstance(ElberexApiService::class.java)

    override suspend fun execute(args: Arguments?) {
        val service = serviceRepository.mobileService
        // A null args or null token falls back to getPushToken. An empty token that is passed in
        // does not fall back; it is used as is and leads to no send.
        val token = args?.token ?: service.getPushToken()
        if (!token.isNullOrEmpty()) {
            elberexApiService.sendToken(token, service.name)
        }
    }

    class Arguments(val token: String?)
}
