package com.elberex.authorization.screens.united_url_login

import com.elberex.core.services.configuration.data.BrandingResponse

// Signals completion to the emitter of the enclosing branding request.
internal class UnitedUrlLoginInteractorGetBrandingWithSettingsInvokeSuspendInlinedLetLambda2x3(
    private val closure: UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2,
    private val data: BrandingResponse
) : suspend () -> Unit {

    /**
     * Completion carries no data, so the held branding response plays no part in it.
     */
    override suspend fun invoke() {
        closure.emitter.onCompleted()
    }
}
