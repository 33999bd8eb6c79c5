/*
 * Binds one list row to an AnswerStatus, showing it as a status-coloured title with a localized
 * label. The expand control in the row layout is hidden once, when the holder is built.
 */
package com.elberex.myteam.screens.answers.adapter

import android.view.View

import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.string
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.myteam.R
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.screens.answers.AnswersPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class AnswerCategoryHolder(
    itemView: View,
    presenter: AnswersPresenter
) : ScreenViewHolder<Any, AnswersPresenter>(itemView, presenter) {

    private val title: StatusTextView = itemView.findViewById(R.id.title)

    init {
        itemView.findViewById<View>(R.id.expand).visibility = View.GONE
        // The provider is set before any bind, ahead of the status set in refreshState.
        title.stringProvider = CommonResourcesStringProvider()
    }

    override fun refreshState(actualData: Any) {
        // The cast throws ClassCastException if the row is bound to anything other than an
        // AnswerStatus.
        actualData as AnswerStatus

        title.status = actualData.toStatusMaterial()

        // The when has no else branch, so a new AnswerStatus value will not compile until it gets
        // a label here.
        title.text = when (actualData) {
            AnswerStatus.NO_ANSWER -> string(R.string.myteam_no_answer)
            AnswerStatus.NOT_CORRECT -> string(R.string.myteam_not_correct)
            AnswerStatus.CORRECT -> string(R.string.myteam_correct)
        }
    }
}
