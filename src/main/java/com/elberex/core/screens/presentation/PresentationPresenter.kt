/*
 * Base presenter for presentation screens that sets the title from the arguments and drives the
 * view's network status bars. Refreshing while online shows a connecting bar and sets a flag. The
 * next onPageLoaded then shows the online bar and clears the flag. The first onPageLoaded call is
 * always ignored. Offline refreshes only show an error toast.
 */
package com.elberex.core.screens.presentation

import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.presenter.Presenter

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
abstract class PresentationPresenter<Self : PresentationPresenter<Self, V, I, A>,
		V : PresentationAndroidView<V, Self>,
		I : PresentationInteractor,
		A : PresentationArguments>(
) : Presenter<RouterWrapper, V, I, A>() {

	private var showConnectionMessage = false
	private var firstRun = true

	override fun showed() {
		super.showed()
		view.setTitle(arguments.title)
	}

	open fun onPageError() {
		view.setNetworkUnstableBar()
	}

	open fun onPageLoaded() {
		if (firstRun) {
			firstRun = false
			return
		}
		if (showConnectionMessage) {
			view.setNetworkOnlineBar()
			showConnectionMessage = false
		}
	}

	open fun onRefreshClick() {
		if (interactor.isOnline) {
			view.setNetworkConnectingBar()
			view.refresh()
			showConnectionMessage = true
		} else {
			view.showNetworkErrorToast()
		}
	}

	/**
	 * Same online check, but without status bars or setting the flag.
	 */
	open fun onRefreshClickSupport() {
		if (interactor.isOnline) {
			view.refresh()
		} else {
			view.showNetworkErrorToast()
		}
	}

}
