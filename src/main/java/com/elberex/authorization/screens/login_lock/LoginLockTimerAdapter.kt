/*
 * Builds timer cells from the item_login_timer layout and, before the base binding fills them,
 * hides the separator dots on the last cell.
 */
package com.elberex.authorization.screens.login_lock

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LoginLockTimerAdapter : ComponentAdapter() {
	override fun onCreateViewHolder(
		parent: ViewGroup,
		type: Int,
		presenter: Presenter<*, *, *, *>
	): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
		val view = inflateView(parent, R.layout.item_login_timer)
		return LoginLockTimerHolder(view)
	}

	override fun onBindViewHolder(
		holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
		position: Int
	) {
		(holder as? LoginLockTimerHolder)?.let {
			// With three cells, dots show at positions 0 and 1 but not at 2, the last one
			// (itemCount - 1).
			it.setDotsVisible(position != itemCount - 1)
		}
		super.onBindViewHolder(holder, position)
	}
}
