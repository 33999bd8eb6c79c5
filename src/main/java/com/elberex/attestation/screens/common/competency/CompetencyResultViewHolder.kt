/*
 * Binds one CompetencyResultItem into a row by writing its title, setting the progress bar value,
 * and showing the same value as percent text.
 */
package com.elberex.attestation.screens.common.competency

import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import android.view.View

class CompetencyResultViewHolder(view: View, presenter: Presenter<*, *, *, *>) :
        ScreenViewHolder<CompetencyResultItem, Presenter<*, *, *, *>>(view, presenter) {
    override fun refreshState(actualData: CompetencyResultItem) {
        itemView.findViewById<TextView>(R.id.title).text = actualData.title
        itemView.findViewById<ProgressBar>(R.id.progress).progress = actualData.progress
        // "%%" prints a literal percent sign, so progress 75 shows as "75%".
        itemView.findViewById<TextView>(R.id.percent).text = "%d%%".format(actualData.progress)
    }
}
