/*
 * Suspending callback for LoginPresenter that resets the biometric-shown flag in its user storage
 * on the IO dispatcher.
 */
package com.elberex.authorization.screens.login_screen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoginPresenterUpdateUserStorageClosure(private val presenter: LoginPresenter) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		withContext(Dispatchers.IO) {
			presenter.userStorage.resetBiometricShown()
		}
	}
}
