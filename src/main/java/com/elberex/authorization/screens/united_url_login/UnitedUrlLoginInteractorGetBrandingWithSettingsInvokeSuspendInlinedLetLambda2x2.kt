package com.elberex.authorization.screens.united_url_login

import com.elberex.core.services.configuration.data.BrandingResponse

// Forwards an error to the emitter of the enclosing branding request.
internal class UnitedUrlLoginInteractorGetBrandingWithSettingsInvokeSuspendInlinedLetLambda2x2(
    private val closure: UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2,
    private val data: BrandingResponse
) : suspend (Throwable) -> Unit {

    /**
     * The error goes to the caller unchanged, so it sees the same exception the branding chain
     * raised.
     */
    override suspend fun invoke(e: Throwable) {
        closure.emitter.onError(e)
    }
}
