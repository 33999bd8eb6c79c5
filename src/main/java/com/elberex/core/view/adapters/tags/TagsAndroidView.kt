/*
 * Shows the full tag list as a wrapping flexbox grid for TagsPresenter. The presenter is the
 * adapter's click listener, so a tapped tag ends in the presenter's handler. On tablets the screen
 * is transparent and uses its own toolbar: tapping the root view or the toolbar's navigation goes
 * back, and the title goes to that toolbar instead of the default one.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.flexbox.FlexboxLayoutManager

class TagsAndroidView : AndroidListView<TagsPresenter, TagsAdapter>() {
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }
    private val tabletToolbar by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar)
    }

    override fun createAdapter(): TagsAdapter {
        return TagsAdapter(presenter)
    }

    override fun bindView(view: View) {
        super.bindView(view)

        if (isTablet)  {
            view.setOnClickListener {
                presenter.back()
            }
            tabletToolbar.setNavigationOnClickListener {
                presenter.back()
            }
        }
    }

    override fun setTitle(title: String?) {
        // A null title falls back to the shared tags title string.
        val title = title ?: context.string(R.string.common_tags_title_text)

        if (isTablet) {
            tabletToolbar.title = title
        } else {
            super.setTitle(title)
        }
    }

    override fun isTransparent(): Boolean {
        return isTablet
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_tags_grid
    }

    override fun createLayoutManager(): FlexboxLayoutManager {
        return FlexboxLayoutManager(context)
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }
}
