/*
 * List adapter for the longread contents sheet. Every row is inflated from item_longread_contents
 * and bound by LongreadContentsViewHolder, which passes clicks to the listener it is given.
 */
package com.elberex.learningprograms.screens.longread_contents

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * One row per longread page; clicks go to [listener].
 */
class LongreadContentsAdapter(
    private val listener: OnComponentClickListener
) : ComponentAdapter() {

    /**
     * type and presenter are ignored, so one layout and one holder serve all rows.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        LongreadContentsViewHolder(inflateView(parent, R.layout.item_longread_contents), listener)
}
