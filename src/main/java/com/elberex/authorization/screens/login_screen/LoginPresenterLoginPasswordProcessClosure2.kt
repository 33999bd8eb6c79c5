/*
 * Handles the result of a login-and-password request. On success with a non-empty login, it saves
 * the account, sends an analytics event and, unless biometric, stores the login, all on the IO
 * dispatcher. On error it shows most codes. Every result then runs the shared steps below.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.repository.Source
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoginPresenterLoginPasswordProcessClosure2(
    private val presenter: LoginPresenter,
    private val login: String,
    private val password: String?,
    private val checked: Boolean,
    private val byBiometric: Boolean
) : suspend (LoginRequestBean, Source) -> Unit {

    override suspend fun invoke(auth: LoginRequestBean, source: Source) {
        // A successful result with an empty login skips saving but still runs the steps after this
        // block.
        if (!auth.isError() && login.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                presenter.interactor.saveAccount(
                    auth.success.profile.id,
                    login,
                    password,
                    checked
                )
                presenter.analyticService.sendAuthSuccessEvent()
                if (!byBiometric) {
                    presenter.userStorage.setLastInputedLoginField(login)
                }
            }
        } else if (auth.isError()) {
            val code = auth.error.code
            // Blocked-attempt and need-update error codes produce no error display here.
            if (code != ErrorCodes.AUTH_USER_BLOCKED_ATTEMPT && code != ErrorCodes.REQUEST_NEED_UPDATE_APPLICATION) presenter.showError(code)
        }
        presenter.appStore.setBoolean("oauth_authorization", false)
        // Haptics are switched on only while the user has never changed that setting.
        if (!presenter.appStore.getBoolean("user_change_haptics")) {
            presenter.appStore.setBoolean("haptics", true)
        }
        presenter.saveAuthResult(auth)
        presenter.view.fadeOutProgress()
    }
}
