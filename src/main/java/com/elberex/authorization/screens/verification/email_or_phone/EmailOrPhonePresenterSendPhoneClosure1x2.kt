/*
 * Applies a successful phone verification response through the presenter and number held by the
 * closure. It stores the resend delay on the presenter, saves the expiry time and the resend end
 * time under "phone", saves the entered number, then opens the code screen with the same progress
 * values.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import com.elberex.authorization.beans.requests.VerifyRequestBean

internal class EmailOrPhonePresenterSendPhoneClosure1x2(
    private val closure: EmailOrPhonePresenterSendPhoneClosure,
    val result: VerifyRequestBean,
) : () -> Unit {

    override fun invoke() {
        val presenter = closure.presenter
        presenter.resendTime = result.success.resendTime
        presenter.resourceManager.saveExpireTime("phone", result.success.expireTime)
        presenter.resourceManager.saveEndTime(
            "phone",
            presenter.timeHandler.getTime() + (result.success.resendTime)
        )
        presenter.resourceManager.saveStoredInput(closure.phone)
        presenter.router.startCodeScreen(
            "phone",
            closure.phone,
            presenter.arguments.currentProgress,
            presenter.arguments.maxProgress
        )
    }
}
