/*
 * Shows one question in a row by writing its question text into the questionText view, which is
 * looked up once at construction.
 */
package com.elberex.myteam.screens.answers.adapter;

import android.view.View;
import android.widget.TextView;

import com.elberex.myteam.R;
import com.elberex.myteam.data.beans.Question;
import com.elberex.myteam.screens.answers.AnswersPresenter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

public class AnswerItemHolder extends ScreenViewHolder<Object, AnswersPresenter> {

    private TextView questionText;

    public AnswerItemHolder(View itemView, AnswersPresenter presenter) {
        super(itemView, presenter);
        questionText = itemView.findViewById(R.id.questionText);
    }

    @Override
    public void refreshState(Object item) {
        // The adapter hands this holder every item that is not an AnswerStatus, so any item other
        // than a Question throws ClassCastException here.
        Question question = (Question) item;
        questionText.setText(question.getQuestion());
    }
}
