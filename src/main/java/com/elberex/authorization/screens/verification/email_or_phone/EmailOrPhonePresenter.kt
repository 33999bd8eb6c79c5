/*
 * Drives one verification step that asks for either a phone number or an email, chosen by the
 * exact string in arguments.type. viewCreated builds the list items from the interactor. Input
 * edits come in through onComponentClick and toggle the send button, and onSendBtnClick checks the
 * trimmed input against a pattern before sending. A successful email request saves the expiry
 * time, the resend end time and the input in the resource manager, then opens the code screen,
 * while phone sending is handed to a separate closure. Skip and back choose between moving on,
 * going to login, or the default back.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * With any type other than "phone" or "email", the list stays empty and send and back do nothing,
 * but skip still navigates without removing a screen.
 */
open class EmailOrPhonePresenter :
    ListPresenter<AuthRouter, EmailOrPhoneView, EmailOrPhoneInteractor, EmailOrPhoneArguments>(),
    OnComponentClickListener, CoroutineScope {

    /**
     * Resend delay from the last successful response. It is internal so the phone closure can set
     * it.
     */
    internal var resendTime = 0L
    private val errorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    val resourceManager = BaseApp.getApplication().assembly.getInstance(RestoreResourceManager::class.java)
    /**
     * Replaced in viewCreated. getInput and the error marking both search it for the first item
     * that holds a UserInputComponent.
     */
    internal var items: MutableList<ComponentData> = mutableListOf()
    val timeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)
    private val verificationStorage =
        BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val configurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)

    override fun viewCreated() {
        super.viewCreated()
        when (arguments.type) {
            "phone" -> {
                items = interactor.getDataForPhone()
            }
            "email" -> {
                items = interactor.getDataForEmail()
            }
        }
        view.setData(items)
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    private fun sendEmail(email: String) {
        // The block runs on Dispatchers.Main, as coroutineContext sets, so view updates here need
        // no thread switch.
        launch {
            try {
                // This is checked before the progress is shown, so the early return does not need
                // fadeOutProgress.
                if (!interactor.isOnline()) {
                    showError(ErrorCodes.ERROR_NETWORK)
                    return@launch
                }

                view.fadeInProgress()

                val result = interactor.emailVerifyRequest(email)
                // This flag keeps the success path from running once any error branch has already
                // shown a toast or navigated.
                var showedError = false

                result.error?.let {
                    showError(it.code)
                    showedError = true
                    // Any other error marks the input item with IsErrorComponent and refreshes its
                    // row, but only if the item records its adapter position. A resend error still
                    // opens the code screen after the toast, without saving new times.
                    if (it.code != ErrorCodes.VERIFICATION_RESEND_ERROR) {
                        items.firstOrNull {
                            it.data[UserInputComponent::class.java] as? UserInputComponent != null
                        }?.let { item ->
                            item += IsErrorComponent
                            (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)
                                ?.let {
                                    view.refreshItem(it.position)
                                    showedError = true
                                }
                        }
                    } else {
                        router.startCodeScreen(
                            "email", email, arguments.currentProgress, arguments.maxProgress
                        )
                        showedError = true
                    }
                }

                // Reached only when the response carries no error
                if (!showedError) {
                    // The end time is now plus the resend delay: with getTime() at 1000 and
                    // resendTime at 60, the saved end is 1060.
                    resendTime = result.success.resendTime
                    resourceManager.saveExpireTime("email", result.success.expireTime)
                    resourceManager.saveEndTime(
                        "email",
                        timeHandler.getTime() + (result.success.resendTime)
                    )
                    resourceManager.saveStoredInput(email)
                    router.startCodeScreen(
                        "email", email, arguments.currentProgress, arguments.maxProgress
                    )
                }

                view.fadeOutProgress()
            } catch (e: Throwable) {
                view.fadeOutProgress()
                showError(ErrorCodes.ERROR_NETWORK)
            }
        }
    }

    private fun sendPhone(phone: String) {
        launch(block = EmailOrPhonePresenterSendPhoneClosure(this, phone))
    }

    fun onSkipBtnClick() {
        when (arguments.type) {
            "phone" -> {
                verificationStorage.removeScreen("phone")
                analyticService.sendPhoneValidationSkipEvent()
            }
            "email" -> {
                verificationStorage.removeScreen("email")
                analyticService.sendEmailValidationSkipEvent()
            }
        }
        router.goToSplashOrVerification(arguments.maxProgress)
    }

    internal fun showError(errorCode: Int, errorInfo: Any? = null, errorContext: Int = 0) {
        view.showToast(errorHandler.getStringForErrorWithContext(errorCode, errorInfo, errorContext))
    }

    fun onSendBtnClick() {
        when (arguments.type) {
            "phone" -> {
                // Format is checked only here; the update path only requires that the input is not
                // empty.
                if (getInput().isPhone()) {
                    sendPhone(getInput())
                } else {
                    showError(ErrorCodes.REQUEST_VALIDATION_ERROR)
                }
            }
            "email" -> {
                if (getInput().isEmail()) {
                    sendEmail(getInput())
                } else {
                    showError(ErrorCodes.REQUEST_VALIDATION_ERROR)
                }
            }
        }
    }

    /**
     * Returns the trimmed text of the first item with a UserInputComponent, or an empty string
     * when no such item exists.
     */
    private fun getInput() =
        ((items.firstOrNull {
            it.data[UserInputComponent::class.java] as? UserInputComponent != null
        }?.data?.get(UserInputComponent::class.java) as? UserInputComponent)?.input ?: "").trim()


    override fun onComponentClick(item: ComponentData, argument: String?) {
        // "update" rechecks the input to toggle the send button. "click" reacts only to the skip
        // button, which asks for confirmation before onSkipBtnClick runs. Other arguments are
        // ignored.
        when (argument) {
            "update" -> {
                when (arguments.type) {
                    "phone" -> verifyPhoneFields()
                    "email" -> verifyEmailFields()
                }

            }
            "click" -> {
                (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.let {
                    if (it.typeId == VerificationAdapter.DIALOG_TYPE_SKIP_BUTTON) {
                        view.showSkipDialog(arguments.type) {
                            onSkipBtnClick()
                        }
                    }
                }
            }
        }
    }

    private fun verifyEmailFields() {
        val login = getInput()
        if (login.isNotEmpty()) {
            view.enableSendBtn()
        } else {
            view.disableSendBtn()
        }
    }

    private fun verifyPhoneFields() {
        val phone = getInput()
        if (phone.isNotEmpty()) {
            view.enableSendBtn()
        } else {
            view.disableSendBtn()
        }
    }

    private fun String.isEmail() =
        EMAIL_PATTERN.toRegex().matches(this)

    private fun String.isPhone() =
        PHONE_PATTERN.toRegex().matches(this.trim())

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    companion object {
        private const val EMAIL_PATTERN = """^[^@]+@[^@]+\.[^@]+$"""
        // Requires at least nine characters, each a digit, plus, space, parenthesis or hyphen: "+1
        // (555) 123" has 12 and matches, while "12345678" has 8 and fails.
        private const val PHONE_PATTERN = """^[0-9+\ ()-]{9,}$"""
    }

    override fun back() {
        when(arguments.type) {
            "phone" -> {
                // Only an explicit value of 1 leads to login. A null anywhere in the configuration
                // chain, or any other value, falls back to the default back.
                if (configurationManager.getConfiguration().credentialsSettings?.phone?.isRequiredForVerification == 1
                ) router.goBackAndStartLogin() else super.back()
            }
            "email" -> {
                if (configurationManager.getConfiguration().credentialsSettings?.email?.isRequiredForVerification == 1
                ) router.goBackAndStartLogin() else super.back()
            }
        }
    }
}
