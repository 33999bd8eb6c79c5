/*
 * Displays the dropdown list with a search menu, a done button that slides in from below and
 * paging driven by scrolling down. The presenter acts as both the adapter's click listener and the
 * pagination's listener. It pushes item lists, selection and change notices through this view's
 * pass-through methods to the adapter. The done button is pushed off-screen after the first
 * layout, then shown or hidden by animating its vertical translation.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.animation.Animator
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView

open class DropdownSelectView<P : DropdownSelectPresenter<*, *>>() : AndroidListView<P, DropdownSelectAdapter>() {

    private var searchView: MenuItem? = null

    /**
     * Created on first use, so presenter must be set before resetPagination is first called.
     */
    private val scrollDownPagination by lazy { ScrollDownPagination(presenter) }

    /**
     * The lazy lookup needs root to be inflated, so doneBtn is only safe to touch after bindView.
     */
    val doneBtn by lazy { root.findViewById<ElberexButtonView>(R.id.done_btn) }

    override fun createAdapter() = DropdownSelectAdapter(presenter)

    override fun getLayoutId(): Int = R.layout.screen_dropdown

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_search_stub_text

    override fun getMenuResourceId(): Int = R.menu.menu_search

    override fun bindView(view: View) {
        super.bindView(view)
        // Posted so that the measured height is known. For example, a height of 48 with a bottom
        // margin of 16 shifts the button down by 64 px, just out of its resting place.
        root.post {
            doneBtn.translationY =
                doneBtn.height.toFloat() + (doneBtn.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        }
    }

    fun setItems(items: List<ComponentData>) = adapter.setItems(items)

    fun addItems(items: List<ComponentData>) = adapter.addItems(items)

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    /**
     * Collapses any expanded search before the base hide runs. Nothing happens while searchView is
     * null.
     */
    override fun hided() {
        searchView?.collapseActionView()
        super.hided()
    }

    /**
     * Order matters: the pagination state is reset first, and then a scroll to the bottom is
     * signalled, as if the user had reached the end.
     */
    fun resetPagination() {
        scrollDownPagination.reset()
        scrollDownPagination.onScrollIsDown()
    }

    fun setSelected(item: ComponentData) {
        adapter.setSelected(item)
    }

    /**
     * Made visible first so the slide back to translation 0 can be seen. setListener(null) clears
     * the listener left by hideDoneBtn, because the view's animator keeps its listener across
     * animations.
     */
    fun showDoneBtn() {
        doneBtn.visibility = View.VISIBLE
        doneBtn.animate().translationY(0f).setListener(null).start()
    }

    /**
     * Slides down by height plus bottom margin, the same offset used in bindView. The button
     * becomes INVISIBLE, keeping its layout space, only when the slide ends.
     */
    fun hideDoneBtn() {
        doneBtn.animate()
            .translationY((doneBtn.height + (doneBtn.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin).toFloat())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) = Unit
                override fun onAnimationCancel(p0: Animator) = Unit
                override fun onAnimationRepeat(p0: Animator) = Unit
                override fun onAnimationEnd(p0: Animator) {
                    doneBtn.visibility = View.INVISIBLE
                }
            }).start()
    }

    fun notifyItemChanged(item: ComponentData) = adapter.notifyItemChanged(item)
}
