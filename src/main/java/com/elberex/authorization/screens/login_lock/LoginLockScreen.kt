/*
 * Declares the lockout screen, taking its presenter, view and interactor from the application's
 * assembly when it is constructed; the screen options annotation forces portrait orientation.
 */
package com.elberex.authorization.screens.login_lock

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(forcePortrait = OptionValue.ENABLED)
class LoginLockScreen : Screen<AuthRouter, LoginLockPresenter, LoginLockView, LoginLockInteractor, LoginLockArguments>(
	BaseApp.getApplication().assembly.getInstance(LoginLockPresenter::class.java),
	BaseApp.getApplication().assembly.getInstance(LoginLockView::class.java),
	BaseApp.getApplication().assembly.getInstance(LoginLockInteractor::class.java)
)
