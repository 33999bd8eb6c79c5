/*
 * Callback reporting which answer option was tapped, together with the question's position and its
 * full option list.
 */
package com.elberex.finaltest.screens.common_test;

import com.elberex.finaltest.data.common.McqOptionItem;

import java.util.List;

public interface OnQuestionChangedListener {
    void onAnswerClick(int questionPosition, List<McqOptionItem> questionAnswers, int answerPosition);
}
