/*
 * Binds one material row: the title, a passed-of-total count line, an arc diagram of passed and
 * failed counts, and a deadline clock icon for learning programs. The row's selected state comes
 * from the presenter, and a tap reports the currently bound item back to it.
 */
package com.elberex.myteam.screens.materials.holders

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.gone
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.screens.materials.MaterialsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.util.Locale

class MaterialsHolder(itemView: View, presenter: MaterialsPresenter) : ScreenViewHolder<MaterialListBean, MaterialsPresenter>(itemView, presenter) {

    private val titleTraining = itemView.findViewById<TextView>(R.id.title_training)
    private val totalEmployees = itemView.findViewById<TextView>(R.id.count_employees)
    private val diagram = itemView.findViewById<ArcSectorDiagram>(R.id.diagram)
    private val deadline = itemView.findViewById<AppCompatImageView>(R.id.deadline)

    init {
        // actualData is read when the tap happens, so a recycled holder reports the item bound at
        // that moment.
        itemView.setOnClickListener {
            this.presenter.onMaterialClick(actualData)
        }
    }

    override fun refreshState(material: MaterialListBean) {
        val allCount = material.allCount
        val placeholder = itemView.context.resources.getString(R.string.myteam_cource_all_usrs_passed_text, material.passed.toInt(), allCount)

        itemView.isSelected = presenter.isMaterialSelected(material)

        // With a total of zero or less, both sectors are drawn as zero, which leaves the diagram
        // empty. For example, 10 total, 6 passed and 2 failed gives sectors of 6 and 2 out of 10.
        val isZeroValue = allCount <= 0

        diagram.setMaxCount(allCount.toFloat())
        diagram.setValues(arrayListOf(
                SectorItem(itemView.context, R.color.correct, if (!isZeroValue) material.passed.toFloat() else 0f),
                SectorItem(itemView.context, R.color.wrong, if (!isZeroValue) material.failed.toFloat() else 0f)
        ), false)

        titleTraining.text = String.format(Locale.getDefault(), "%s", material.name)
        totalEmployees.text = placeholder

        // The icon shows only for type learning_programs with a non-null status, and its tint
        // encodes that status. The else branch hides the icon so a reused row does not keep an
        // earlier item's icon.
        if (material.type == "learning_programs" && material.deadlineStatus != null) {
            deadline.visible()
            when (material.deadlineStatus) {
                NeedPass -> deadline.setImageDrawable(TintUtils.setDrawableTint(itemView.context, R.drawable.ic_clock, R.color.blackTransparent25))
                NeedPassWithAttention -> deadline.setImageDrawable(TintUtils.setDrawableTint(itemView.context, R.drawable.ic_clock, R.color.notStarted))
                PassedByDeadline -> deadline.setImageDrawable(TintUtils.setDrawableTint(itemView.context, R.drawable.ic_clock, R.color.correct))
                NotPassedInDeadline -> deadline.setImageDrawable(TintUtils.setDrawableTint(itemView.context, R.drawable.ic_clock, R.color.wrong))
            }
        } else {
            deadline.gone()
        }
    }
}
