package com.elberex.authorization.screens.united_url_login

import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.repository.Source

// Forwards a successful result to the emitter of the enclosing branding request.
internal class UnitedUrlLoginInteractorGetBrandingWithSettingsInvokeSuspendInlinedLetLambda2x1(
    private val closure: UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2,
    private val data: BrandingResponse
) : suspend (Unit, Source) -> Unit {

    /**
     * The data field is never read here; only the Unit result and its source are passed to the
     * caller's emitter.
     */
    override suspend fun invoke(dataUnit: Unit, source: Source) {
        closure.emitter.onSuccess(dataUnit, source)
    }
}
