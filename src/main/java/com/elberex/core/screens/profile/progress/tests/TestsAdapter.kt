/*
 * Supplies an array of Test to a list and creates one TestHolder per row from material_holder_ds,
 * giving each holder the adapter's presenter. Assigning tests replaces the whole array and redraws
 * every row, and getItem and getItemCount both read that same array.
 */
package com.elberex.core.screens.profile.progress.tests

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Test
import com.elberex.screens.android.screen.list.ListAdapter

class TestsAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Test, TestHolder>(presenter) {

    var tests: Array<Test> = emptyArray()
        set(value) {
            field = value
            // The whole data set is reported as changed without diffing, so any position taken
            // before the swap is no longer valid.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): TestHolder {
        val view = inflateView(parent, R.layout.material_holder_ds)
        return TestHolder(view, presenter)
    }

    override fun getItem(position: Int): Test {
        return tests[position]
    }

    override fun getItemCount(): Int = tests.size
}
