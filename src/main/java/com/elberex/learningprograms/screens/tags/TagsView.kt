/*
 * Shows the tags as rows in a list and adapts the screen's chrome to the device type. On tablets
 * the screen is transparent, and both the close button and a click on the root view go to the
 * presenter's back action. On phones, the toolbar back icon is switched to a close icon each time
 * the screen is shown.
 */
package com.elberex.learningprograms.screens.tags

import android.view.View

import androidx.appcompat.app.ActionBar

import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.RowAdapter
import com.elberex.learning_programs.R
import com.elberex.screens.android.view.ToolbarController

import javax.inject.Inject

class TagsView @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val toolbarController: ToolbarController
) : ElberexListView<TagsPresenter, RowAdapter<TagsPresenter>>(), HorizontalScrollListener.ScrollEventListener {

    /**
     * The view itself listens for horizontal scroll events from the adapter's rows.
     */
    override fun createAdapter() = RowAdapter(
        presenter = presenter,
        isTablet = isTablet,
        scrollListener = this
    )

    override fun getLayoutId() = R.layout.screen_tags

    override fun setActionBar(supportActionBar: ActionBar?) {
        super.setActionBar(supportActionBar)
        toolbarController.setActionBar(supportActionBar)
    }

    override fun isTransparent() = isTablet

    override fun getTitle() = activity.getString(R.string.common_tags_title_text)

    override fun bindView(view: View) {
        super.bindView(view)
        if (isTablet) {
            view.findViewById<View>(R.id.close_button).setOnClickListener {
                presenter.onBackPressed()
            }
            // A click that lands on the root view itself also closes the screen.
            view.setOnClickListener {
                presenter.onBackPressed()
            }
        }
    }

    override fun showed() {
        super.showed()
        if (!isTablet) {
            toolbarController.setBackIconToClose()
        }
    }

    fun showTags(tags: List<ComponentData>) {
        adapter.setData(tags)
    }

    fun showConnectionError() {
        // The message stays on screen for the long duration, and the current list contents are not
        // changed.
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
