/*
 * Builds the share screen from the presenter, view and interactor that the application's assembly
 * supplies.
 */
package com.elberex.core.screens.share_screen

import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.routing.RouterWrapper

class ShareAndroidScreen : Screen<RouterWrapper, SharePresenter, ShareAndroidView, ShareInteractor, ShareArguments>(
		BaseApp.getApplication().assembly.getInstance(SharePresenter::class.java),
		BaseApp.getApplication().assembly.getInstance(ShareAndroidView::class.java),
		BaseApp.getApplication().assembly.getInstance(ShareInteractor::class.java)
)
