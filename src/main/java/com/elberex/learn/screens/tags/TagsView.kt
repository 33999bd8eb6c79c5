/*
 * Shows a category's tags as a row list and adapts its chrome to the device type. On a tablet the
 * screen is transparent and closes through its close button or a tap on the root view. On a phone
 * the toolbar's back icon is switched to a close icon instead. Rows come from the presenter
 * through showTags.
 */
package com.elberex.learn.screens.tags

import android.view.View
import androidx.appcompat.app.ActionBar
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.RowAdapter
import com.elberex.learn.R
import com.elberex.screens.android.view.ToolbarController
import javax.inject.Inject

class TagsView @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val toolbarController: ToolbarController
) : ElberexListView<TagsPresenter, RowAdapter<TagsPresenter>>(),
    HorizontalScrollListener.ScrollEventListener {

    override fun createAdapter(): RowAdapter<TagsPresenter> {
        // The presenter, which implements the row and chip listeners, and this view, as scroll
        // event listener, are handed to the adapter.
        return RowAdapter(presenter, isTablet, this)
    }

    override fun setActionBar(actionBar: ActionBar?) {
        super.setActionBar(actionBar)
        toolbarController.setActionBar(actionBar)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        if (isTablet) {
            val close = view.findViewById<View>(R.id.close_button)
            close.setOnClickListener { presenter.onBackPressed() }
            view.setOnClickListener { presenter.onBackPressed() }
        }
    }

    override fun showed() {
        super.showed()
        if (!isTablet) {
            toolbarController.setBackIconToClose()
        }
    }

    override fun isTransparent(): Boolean {
        return isTablet
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_tags
    }

    fun showTags(tags: List<ComponentData>) {
        // toMutableList makes a new list, so the adapter receives its own mutable copy of the
        // rows.
        adapter.setData(tags.toMutableList())
    }

    override fun getTitle(): String {
        return activity.getString(R.string.common_tags_title_text)
    }
}
