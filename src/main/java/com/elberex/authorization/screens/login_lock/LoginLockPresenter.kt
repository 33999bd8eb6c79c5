/*
 * Counts down a lockout whose deadline is fixed when the view is created. While the screen is
 * shown, it pushes time components to the view once per second and goes back when the countdown
 * ends; hiding the screen stops the ticker.
 */
package com.elberex.authorization.screens.login_lock

import com.elberex.authorization.AuthRouter
import com.elberex.core.SystemExt
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LoginLockPresenter :
	Presenter<AuthRouter, LoginLockView, LoginLockInteractor, LoginLockArguments>(),
	CoroutineScope {

	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main + Job()

	private var targetTimestamp: Long = 0

	private var timerJob: Job? = null

	override fun viewCreated() {
		super.viewCreated()
		// The deadline is set only here, so a later show resumes from the remaining time instead
		// of restarting.
		targetTimestamp = SystemExt.currentTimeSeconds() + arguments.seconds
	}

	override fun showed() {
		super.showed()
		timerJob?.cancel()
		timerJob = launch(coroutineContext) {
			// For example, with seconds 90 and the screen shown 30 s later, this gives 60 ticks;
			// zero or a negative value skips the loop and goes straight back.
			val seconds = (targetTimestamp - SystemExt.currentTimeSeconds()).toInt()
			repeat(seconds) {
				// The value passed counts down from the remaining seconds to 1.
				val data = interactor.getTimeComponents(seconds - it)
				view.setItems(data)
				withContext(Dispatchers.IO) {
					delay(1000L)
				}
			}
			timerJob?.cancel()
			router.back()
		}
	}

	override fun hided() {
		super.hided()
		timerJob?.cancel()
		timerJob = null
	}

	fun onSupportClick() {
		router.startSupportContactsScreen()
	}
}
