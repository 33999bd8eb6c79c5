/*
 * Group widget for tests on the profile progress screen. createAdapter builds a TestsAdapter on
 * the same presenter, and setItems pushes TestData.tests into it. A click on the group sends
 * "test" with a null id, whereas a click on a single TestHolder sends that test's id.
 */
package com.elberex.core.screens.profile.progress.tests

import android.view.View

import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.TestData

class TestsHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    WidgetGroupHolder<TestsAdapter, TestData>(view, presenter) {

    override fun onWidgetClick() {
        presenter.onWidgetClick("test", null, null)
    }

    override fun setItems(items: TestData) {
        adapter.tests = items.tests
    }

    override fun createAdapter(): TestsAdapter {
        return TestsAdapter(presenter)
    }
}
