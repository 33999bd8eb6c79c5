/*
 * Reports a failure to the wrapped emitter as an error, then completes it, in that order.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.core.services.repository.EmitListener

internal class UnitedUrlLoginInteractorGetBrandingWithSettingsClosure3(
    private val emitter: EmitListener<Unit>
) : suspend (Throwable) -> Unit {
    override suspend fun invoke(t: Throwable) {
        emitter.onError(t)
        emitter.onCompleted()
    }
}
