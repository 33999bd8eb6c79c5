/*
 * Sets selected, activated and enabled on the row view by whether the status is in the adapter's
 * three arrays; status 0, for example, comes out activated and enabled but not selected.
 */
package com.elberex.certification.widgets

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class QuestionIndicatorHolder(view: View):RecyclerView.ViewHolder(view){

    fun updateStatus(status:Int){
        itemView.isSelected = QuestionIndicatorAdapter.answered.contains(status)
        itemView.isActivated = QuestionIndicatorAdapter.correct.contains(status)
        itemView.isEnabled = QuestionIndicatorAdapter.hideAnswers.contains(status)
    }

}
