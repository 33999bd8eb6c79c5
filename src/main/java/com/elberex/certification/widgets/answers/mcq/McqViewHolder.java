/*
 * Text row for a multiple-choice answer. A tap asks the listener to flip the selection, and
 * update(item) syncs the model with the adapter's selection before setting the label's selected,
 * enabled and activated states for answering or review.
 */
package com.elberex.certification.widgets.answers.mcq;

import android.view.View;
import android.widget.TextView;

import com.elberex.certification.R;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.data.answers.McqAnswer;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.SelectionListener;

public class McqViewHolder extends AnswersViewHolder<Item> {
    private final TextView answer;
    boolean isQuestionCorrect = false;
    public McqViewHolder(final View itemView, final SelectionListener<Item> listener, boolean isQuestionCorrect) {
        super(itemView);
        this.isQuestionCorrect = isQuestionCorrect;
        answer = itemView.findViewById(R.id.title);
        answer.setOnClickListener(v -> {
            final McqAnswer item = (McqAnswer) getActualItem();
            // The model is flipped at once for the listener, but the next bind overwrites it with
            // the adapter's selection.
            item.setSelected(!isSelected());
            listener.onSelect(getActualItem(), getAdapterPosition(), !isSelected());
        });
    }

    @Override
    public void update(final Item item) {
        if (item instanceof McqAnswer) {
            final McqAnswer mcqAnswer = (McqAnswer) item;
            mcqAnswer.setSelected(isSelected());
            answer.setText(mcqAnswer.getAnswer());
            answer.setSelected(mcqAnswer.isSelected());
            // Taps are disabled while answers are shown.
            answer.setEnabled(isShowAnswers()!=true);
            if (isShowAnswers()) {
                // With setting 3, only a selected correct answer of a correctly answered question
                // is activated; with any other setting every correct answer is.
                if (getShowAnswerSetting() != 3) {
                    answer.setActivated(isShowAnswers() && mcqAnswer.isCorrectAnswer());
                }
                else  {
                    answer.setSelected(mcqAnswer.isSelected());
                    answer.setActivated(isQuestionCorrect && mcqAnswer.isSelected() && mcqAnswer.isCorrectAnswer());
                }
            }
            else {
                answer.setActivated(false);
            }
        }
    }
}
