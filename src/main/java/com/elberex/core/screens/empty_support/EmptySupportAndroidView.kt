/*
 * Inflates the support layout, sends taps on its button to the presenter, and lets the presenter
 * show or hide that button.
 */
package com.elberex.core.screens.empty_support

import android.view.View
import com.elberex.core.R
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView

class EmptySupportAndroidView : AndroidView<EmptySupportPresenter>() {
    override fun getLayoutId() = R.layout.screen_empty_support

    /**
     * Each tap calls onSupportClick, which opens the support contacts screen through the router.
     */
    override fun bindView(view: View) {
        view.findViewById<ElberexButtonView>(R.id.support).setOnClickListener {
            presenter.onSupportClick()
        }
    }

    fun showSupportButton() {
        root.findViewById<ElberexButtonView>(R.id.support).visibility = View.VISIBLE
    }

    /**
     * GONE also releases the button's layout space.
     */
    fun hideSupportButtons() {
        root.findViewById<ElberexButtonView>(R.id.support).visibility = View.GONE
    }
}
