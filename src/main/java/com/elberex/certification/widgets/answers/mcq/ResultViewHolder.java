/*
 * Row summarizing one question's result. A tap reports it with selected false, and update(item)
 * sets the row and title states from the answered and correct flags, picks a recommendation or
 * comment badge, labels the status, appends any score and numbers the row.
 */
package com.elberex.certification.widgets.answers.mcq;

import android.view.View;
import android.widget.TextView;

import com.elberex.certification.R;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.data.answers.Result;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.SelectionListener;

import java.util.Locale;

public class ResultViewHolder extends AnswersViewHolder<Item> {
  private final TextView title;
  private final TextView index;
  private final TextView comment;
  private final View view;

  public ResultViewHolder(final View itemView, SelectionListener<Item> listener) {
    super(itemView);
    this.view = itemView;
    title = itemView.findViewById(R.id.title);
    index = itemView.findViewById(R.id.index);
    comment = itemView.findViewById(R.id.comment);
    title.setEnabled(false);
    itemView.setOnClickListener(v -> listener.onSelect(
            getActualItem(),
            getAdapterPosition(),
            false
    ));
  }

  @Override
  public void update(final Item item) {
    if (item instanceof Result) {
      final Result result = (Result) item;
      view.setSelected(result.isAnswered());
      view.setActivated(!result.isCorrect());
      title.setEnabled(!result.isAnswered());
      title.setSelected(result.isAnswered());
      title.setActivated(result.isCorrect());
      // A recommendation takes precedence over a comment; with neither, the badge is hidden.
      if (result.hasRecommendation()) {
        comment.setText(R.string.common_recommendation_text_lowcase);
        comment.setVisibility(View.VISIBLE);
      }
      else if (result.hasComment()) {
        comment.setText(R.string.common_comment_text);
        comment.setVisibility(View.VISIBLE);
      }
      else {
        comment.setVisibility(View.GONE);
      }
      switch (result.getStatus()) {
        case CORRECT:
          title.setText(R.string.common_interrups_result_correct_button);
          break;
        case WRONG:
          title.setText(R.string.common_inter_result_not_correct_button);
          break;
        case NOT_ANSWERED:
          title.setText(R.string.common_no_answ_result_hint_text);
          break;
        // For ANSWERED, the title's selected state set above is turned off.
        case ANSWERED:
          title.setText(R.string.common_test_answer_given_text);
          title.setSelected(false);
          break;
      }
      if (result.getScore() != null) {
        // Appends the score to the status text: 5 gives ", +5", -2 gives ", -2" and 0 gives ", 0",
        // since the plus sign is added only above zero.
        title.setText(String.format(Locale.getDefault(), "%s, %s%d", title.getText(), result.getScore() > 0 ? "+" : "", result.getScore()));
      }
      // Rows are numbered from 1, so adapter position 0 shows "1.".
      index.setText(String.format(Locale.getDefault(), "%d.", getAdapterPosition() + 1));
    }
  }

}
