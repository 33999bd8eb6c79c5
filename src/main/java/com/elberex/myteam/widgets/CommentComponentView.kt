/*
 * A layout-inflated view that shows the CommentComponent text of a ComponentData.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.myteam.R

/**
 * The comment the employee left on a survey question.
 */
class CommentComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var commentText: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Found only after inflation, so calling setData before onFinishInflate fails on the
        // lateinit field.
        commentText = findViewById(R.id.comment_text)
    }

    fun setData(data: ComponentData) {
        // A missing component clears the text, so a reused view shows no earlier comment.
        commentText.text = data.get(CommentComponent::class.java)?.comment ?: ""
    }
}
