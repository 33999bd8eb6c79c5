/*
 * Inflates a stub frame layout and lets a screen swap its content: setView clears the root
 * ViewGroup, then adds the given view as its only child.
 */
package com.elberex.core.experemental.screens

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.screens.android.screen.base.AndroidView

class StubAndroidView : AndroidView<EmptyPresenter>() {
	override fun getLayoutId(): Int {
		return R.layout.screen_stub_frame
	}

	override fun bindView(view: View) {
	}

	fun setView(view: View) {
		(root as ViewGroup).apply {
			removeAllViews()
			addView(view)
		}
	}
}
