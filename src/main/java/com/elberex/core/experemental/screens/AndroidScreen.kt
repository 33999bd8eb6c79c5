/*
 * Maps the generic Screen lifecycle onto overridable hooks, taking presenter, view and interactor
 * from the application assembly. construct, showed, hided and destroy run the base first, then
 * onCreate, onResume, onPause or onDestroy, so subclasses override the hooks and fill the stub
 * view through setView.
 */
package com.elberex.core.experemental.screens

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

open class AndroidScreen :
		Screen<RouterWrapper, EmptyPresenter, StubAndroidView, Interactor, ScreenArguments>(
			BaseApp.getApplication().assembly.getInstance(EmptyPresenter::class.java),
			BaseApp.getApplication().assembly.getInstance(StubAndroidView::class.java),
			BaseApp.getApplication().assembly.getInstance(Interactor::class.java)
	   ) {

	val context: Context get() = view.context
	protected val router: RouterWrapper get() = presenter.router
	val root: ViewGroup get()  = view.root as ViewGroup

	override fun construct() {
		// Reading isConstructed before super.construct() makes onCreate fire only on the call that
		// turns it from false to true, not on repeats.
		val constructed = isConstructed
		super.construct()
		if (!constructed && isConstructed) {
			onCreate()
		}
	}

	override fun showed() {
		super.showed()
		onResume()
	}

	override fun hided() {
		super.hided()
		onPause()
	}

	override fun destroy() {
		super.destroy()
		onDestroy()
	}

	fun setView(view: View) {
		this.view.setView(view)
	}

	open fun onCreate() {}
	open fun onResume() {}
	open fun onPause() {}
	open fun onDestroy() {}
}
