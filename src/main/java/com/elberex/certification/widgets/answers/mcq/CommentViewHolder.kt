/*
 * Binds a CommentAnswer in one of two modes chosen by isEnabled. In the first, an EditText writes
 * its text back to the answer as the user types. In the second, a read-only view shows the user's
 * trimmed answer plus an optional markdown admin comment. update ignores items that are not
 * CommentAnswer. The text watcher and the see-all handler are set up once in init and act on
 * whichever item is bound later through actualItem, so one holder serves many items as it is
 * recycled.
 */
package com.elberex.certification.widgets.answers.mcq

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.elberex.certification.R
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.core.toMarkDown

/**
 * Holder for a free-text answer row; the text watcher captures selectionListener and reports each
 * typed change to it.
 */
class CommentViewHolder(view: View, selectionListener: SelectionListener<Item>) :
        AnswersViewHolder<Item>(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val comment: EditText = view.findViewById(R.id.comment)
    private val adminComment: TextView = view.findViewById(R.id.annotation_text)
    private val userComment: TextView = view.findViewById(R.id.user_comment)
    private val userCommentLayout: View = view.findViewById(R.id.user_comment_layout)
    private val adminCommentLayout: View = view.findViewById(R.id.admin_comment_layout)
    private val adminCommentTitle: TextView = view.findViewById(R.id.annotation_title)
    private val commentIcon: ImageView = view.findViewById(R.id.annotation_icon)
    private val seeAllBtn: TextView

    init {
        comment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // NonOp
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // update calls setText, which also fires this callback, so write-back is limited
                // to times when the field holds focus in the host Activity; the context must be an
                // Activity or the cast throws.
                if ((view.context as Activity).currentFocus === comment) {
                    val answer = actualItem as CommentAnswer?
                    if (answer != null)
                        answer.userAnswer = s.toString()
                    comment.text.toString().run {
                        if (answer != null)
                            // The selected flag is true only for non-blank text on an expanded
                            // answer: "  " on an expanded item reports false, and "ok" on a
                            // collapsed item also reports false.
                            selectionListener.onSelect(
                                answer, adapterPosition, !isBlank() && answer.isExpanded
                            )
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
                // NonOp
            }
        })
        seeAllBtn = view.findViewById(R.id.see_all_btn)
        seeAllBtn.setOnClickListener {
            // Lifts the line cap to show the full admin comment and hides the button, since there
            // is nothing left to expand.
            adminComment.maxLines = Int.MAX_VALUE
            seeAllBtn.visibility = View.GONE
        }
    }


    override fun update(item: Item?) {
        if (item !is CommentAnswer)
            return
        title.text = item.title
        // Copies the holder's selection state into the item so the model matches what is shown.
        item.isSelected = isSelected
        val expanded = item.isExpanded
        title.visibility = if (expanded) View.GONE else View.VISIBLE

        when (isEnabled) {
            true -> {
                comment.visibility = View.VISIBLE
                comment.setText(item.userAnswer)
                // Puts the cursor after the restored text so typing continues at the end.
                comment.setSelection(comment.length())
                comment.setHint(item.hint)
                // Editing is locked while answers are shown, but the text stays visible.
                comment.isEnabled = !isShowAnswers
                comment.setMinLines(if (item.isExpanded) 10 else 3)
                adminCommentLayout.visibility = View.GONE
                userCommentLayout.visibility = View.GONE
            }
            false -> {
                if (item.adminComment != null && (item.adminComment).isNotEmpty()) {
                    adminCommentLayout.visibility = View.VISIBLE
                    commentIcon.setImageResource(R.drawable.ic_comment_squared)
                    adminCommentTitle.text = itemView.context.getString(
                        R.string.common_interview_question_comment_section_hint_text
                    )
                    adminComment.toMarkDown(item.adminComment)
                    // Show the "see all" button only when the comment exceeds the collapsed line limit
                    adminComment.post {
                        // lineCount is only known after layout, which is why this check runs
                        // inside post; a comment of more than 7 lines shows the button.
                        if (adminComment.lineCount <= 7) {
                            seeAllBtn.visibility = View.GONE
                        } else {
                            seeAllBtn.visibility = View.VISIBLE
                        }
                    }
                } else {
                    adminCommentLayout.visibility = View.GONE
                }
                userCommentLayout.visibility = View.VISIBLE
                comment.visibility = View.GONE
                comment.visibility = View.GONE
                // An empty trimmed answer is shown as a dash so the row is never blank.
                if (item.userAnswerTrimmed.isEmpty()) userComment.text = "—"
                else userComment.text = item.userAnswerTrimmed
            }
        }
    }

}
