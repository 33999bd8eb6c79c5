/*
 * Hosts the lockout layout, binding a RecyclerView to the timer adapter and forwarding support
 * taps to the presenter, which feeds new time items through setItems on each tick.
 */
package com.elberex.authorization.screens.login_lock

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.base.AndroidView

class LoginLockView : AndroidView<LoginLockPresenter>() {

	private val adapter: LoginLockTimerAdapter = LoginLockTimerAdapter()

	override fun getLayoutId(): Int = R.layout.screen_login_lock

	override fun bindView(view: View) {
		val recyclerView = view.findViewById<RecyclerView>(R.id.time)
		recyclerView.adapter = adapter
		// With no item animator, the per-second updates replace cells without change animations.
		recyclerView.itemAnimator = null
		view.findViewById<View>(R.id.support)?.setOnClickListener {
			presenter.onSupportClick()
		}
	}

	fun setItems(items: List<ComponentData>) {
		adapter.setItems(items)
	}
}
