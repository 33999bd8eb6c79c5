/*
 * Resets the user storage's biometric-shown flag on the IO dispatcher.
 */
package com.elberex.authorization.screens.splash

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Обновляем хранилище с информацией о пользователе.
 */
internal class SplashPresenterUpdateUserStorageClosure(
    private val presenter: SplashPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The caller suspends until the reset finishes.
        withContext(Dispatchers.IO) { presenter.userStorage.resetBiometricShown() }
    }
}
