/*
 * A suspend function object: running it in a coroutine sends the phone number through the
 * presenter. The scope argument is never used.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import kotlinx.coroutines.CoroutineScope

/**
 * Sends the phone number for verification; holds the presenter and the number for the success
 * step, [EmailOrPhonePresenterSendPhoneClosure1x2].
 */
internal class EmailOrPhonePresenterSendPhoneClosure(
    val presenter: EmailOrPhonePresenter,
    val phone: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.sendPhone(phone)
    }
}
