/*
 * Shows a dropdown selection list as a swipeable screen whose rows come from a
 * CustomDropDownSelectAdapter bound to the presenter. The close icon, the done button and, on
 * tablets, a tap on the root view all go to the presenter, and the tablet flag also makes the
 * screen transparent.
 */
package com.elberex.tasks.screens.process.dropdown_list

import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import javax.inject.Inject

class DropDownListView @Inject constructor(
    @IsTablet val isTablet: Boolean
) : DropdownSelectView<DropDownListPresenter>() {
    /**
     * Looked up lazily in root on first use, so root must already be set before setTitle or
     * bindView reaches it.
     */
    private val toolbar: ElberexToolbar by lazy {
        root.findViewById<ElberexToolbar>(com.elberex.core.R.id.toolbar)
    }
    override fun createAdapter(): CustomDropDownSelectAdapter {
        return CustomDropDownSelectAdapter(presenter)
    }

    /**
     * Does nothing with the action bar; titles go to this screen's toolbar through setTitle.
     */
    override fun setActionBar(actionBar: ActionBar?) {}

    override fun isTransparent(): Boolean {
        return isTablet
    }

    override fun setTitle(title: String) {
        return toolbar.setTitle(title)
    }

    override fun bindView(rootView: View) {
        super.bindView(rootView)
        // The decorator's predicate returns false for every row and position.
        recyclerView.addItemDecoration(
            StubPaddingNoImageLineDecorator(context) { _: RecyclerView, _: Int ->
                false
            }
        )
        toolbar.setNavigationIcon(com.elberex.tasks.R.drawable.ic_close)
        toolbar.setNavigationOnClickListener {
            presenter.onCloseScreen()
        }
        // On tablets a tap outside the content closes the screen
        if (isTablet) rootView.setOnClickListener { presenter.onCloseScreen() }
        // Done calls back() while the close icon calls onCloseScreen(), so the two exits reach
        // different presenter methods.
        doneBtn.setOnClickListener { presenter.back() }
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }
}
