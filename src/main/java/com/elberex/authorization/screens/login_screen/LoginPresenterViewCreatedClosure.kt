/*
 * Runs when the login view is created: it shows progress, loads the last account off the main
 * thread, may start biometric login, then requests auth types. The main-thread callback renders
 * them and chooses the help button, and both its branches close the spinner opened at the start.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserAccount
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.repository.MainThreadEmitBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoginPresenterViewCreatedClosure(private val presenter: LoginPresenter) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		presenter.view.fadeInProgress()
		presenter.verificationStorage.fromRegistrationScreen = false

		val account: UserAccount = withContext(Dispatchers.IO) {
			presenter.interactor.getLastAccount()
		}

		val app: BaseApp = BaseApp.getApplication()
		// The back button is shown only where the Boolean instance named by IsUnitedBuild is true.
		if (app.assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)) {
			presenter.view.showBackButton()
		}

		if (presenter.isUseBiometricLogin(account)) {
			// Biometric login needs a login; an account without one shows no prompt and leaves
			// biometryWasShown unset.
			account.login?.let {
				presenter.onBiometricAuthClick(it)
				presenter.userStorage.biometryWasShown = true
			}
		}

		val callback = MainThreadEmitBuilder<List<ComponentData>>()
				.onSuccess { data, _ ->
					presenter.data = data
					val items = presenter.data
					// A missing or empty list goes to onEmpty instead of setData.
					if (items != null && items.isNotEmpty()) {
						presenter.view.setData(items)
					} else {
						presenter.onEmpty()
					}
					// A component whose TypeStringComponent type is "login" means the screen has a
					// login field, so the help button is hidden; otherwise it is shown.
					val loginItem = presenter.data?.find {
						(it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "login"
					}
					if (loginItem != null) {
						presenter.view.hideLoginHelpBtn()
					} else {
						presenter.view.showLoginHelpBtn()
					}
					presenter.view.fadeOutProgress()
				}
				.onError {
					presenter.view.fadeOutProgress()
					presenter.view.showConnectionError()
				}
				.build()

		presenter.interactor.getAuthTypes(callback)
	}
}
