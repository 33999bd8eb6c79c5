/*
 * Sends a phone number for verification and turns the interactor's reply into a screen outcome. It
 * checks connectivity first, fades progress in around the request, and then takes one of three
 * paths. A resend error still opens the code screen, other errors mark the input item as failed,
 * and a reply without an error is handed to EmailOrPhonePresenterSendPhoneClosure1x2 and invoked.
 * Any throwable, including one from that closure, hides progress and is shown as a network error.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.services.ErrorCodes

/**
 * Запрос на отправку телефона.
 */
internal suspend fun EmailOrPhonePresenter.sendPhone(phone: String) {
    try {
        // This returns before progress is faded in, so no fade-out is needed on this path.
        if (interactor.isOnline().not()) {
            showError(ErrorCodes.ERROR_NETWORK, null, 0)
            return
        }
        view.fadeInProgress()
        val response = interactor.phoneVerifyRequest(phone)
        response.error?.let {
            showError(it.code, null, 0)
            // For this code the error is still shown, but the flow goes on to the code screen with
            // the "phone" type and the progress values from the arguments.
            if (it.code == ErrorCodes.VERIFICATION_RESEND_ERROR) {
                router.startCodeScreen(
                    "phone",
                    phone,
                    arguments.currentProgress,
                    arguments.maxProgress
                )
            } else {
                // Only the first item holding a UserInputComponent gets flagged. The item is
                // redrawn only when it also carries a position.
                items.find { it.data[UserInputComponent::class.java] is UserInputComponent }
                    ?.run {
                        plusAssign(IsErrorComponent)
                        (data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position?.let {
                            view.refreshItem(it)
                        }
                    }
            }
            // Unit makes the let non-null, so the elvis branch runs only when the response has no
            // error, whatever the else branch returned.
            Unit
        } ?: run {
            // Выполняется только при отсутствии ошибки в ответе.
            EmailOrPhonePresenterSendPhoneClosure1x2(EmailOrPhonePresenterSendPhoneClosure(this@sendPhone, phone), response)()
        }
        view.fadeOutProgress()
    } catch (e: Throwable) {
        e.printStackTrace()
        view.fadeOutProgress()
        showError(ErrorCodes.ERROR_NETWORK, null, 0)
    }
}
