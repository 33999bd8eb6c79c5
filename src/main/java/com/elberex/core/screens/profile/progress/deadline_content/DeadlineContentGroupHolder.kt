/*
 * Deadline widget whose inner list shows the widget's items through a DeadlineContentAdapter,
 * while a tap on the title reports the whole widget to the presenter.
 */
package com.elberex.core.screens.profile.progress.deadline_content

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.core.screens.profile.progress.WidgetGroupHolder

class DeadlineContentGroupHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) : WidgetGroupHolder<DeadlineContentAdapter, WidgetListComponentData>(view, presenter) {

    override fun setItems(items: WidgetListComponentData) {
        adapter.data = items
    }

    override fun onWidgetClick() {
        // No item id is passed, only the bound Widget, unlike item taps, which send an id.
        presenter.onWidgetClick("entities_with_passing_date", null, actualData)
    }

    override fun createAdapter() = DeadlineContentAdapter(presenter)
}
