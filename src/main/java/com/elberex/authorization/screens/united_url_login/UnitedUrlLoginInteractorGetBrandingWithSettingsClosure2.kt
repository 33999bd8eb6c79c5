/*
 * Handles a branding result as a suspend callback that reports through a shared emitter. A
 * branding error or a missing company id ends the flow with an error followed by completion.
 * Otherwise settings are requested for that company id, and the new listener's success, error and
 * completion handlers each hold this closure and the branding.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.core.services.CodeException
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

internal class UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2(
    private val interactor: UnitedUrlLoginInteractor,
    internal val emitter: EmitListener<Unit>
) : suspend (BrandingResponse, Source) -> Unit {
    override suspend fun invoke(branding: BrandingResponse, settingsSource: Source) {
        when {
            branding.isError() -> {
                // Only the message text of branding.error is passed on, wrapped in a new plain
                // Throwable.
                emitter.onError(Throwable(branding.error.message))
                // Completion follows the error in both failure branches, so the emitter is always
                // closed.
                emitter.onCompleted()
            }
            // Branding without a company id cannot be used to load settings
            branding.success?.companyId == null -> {
                val code = ErrorCodes.AUTH_DOMAIN_NOT_EXIST
                emitter.onError(CodeException(code))
                emitter.onCompleted()
            }
            else -> interactor.getSettings(
                branding.success?.companyId,
                EmitBuilder<Unit>()
                    .onSuccess(UnitedUrlLoginInteractorGetBrandingWithSettingsInvokeSuspendInlinedLetLambda2x1(this, branding))
                    .onError(UnitedUrlLoginInteractorGetBrandingWithSettingsInvokeSuspendInlinedLetLambda2x2(this, branding))
                    .onCompleted(UnitedUrlLoginInteractorGetBrandingWithSettingsInvokeSuspendInlinedLetLambda2x3(this, branding))
                    .build()
            )
        }
    }
}
