/*
 * Reuses the certification question layout to show a finished test's answers, with a back-arrow
 * toolbar icon and a status view. The status view reports whether an answer was correct or only
 * that it was given, and appends a signed score when one is passed.
 */
package com.elberex.attestation.screens.tests.answers;

import android.view.View;

import com.elberex.attestation.R;
import com.elberex.certification.screens.questions.base.CertificationAndroidView;
import com.elberex.certification.widgets.StatusView;
import com.elberex.core.view.image.ImageHelper;

import java.util.Locale;

import javax.inject.Inject;

public class TestAnswersAndroidView extends CertificationAndroidView<TestAnswersPresenter> implements View.OnClickListener {

    private StatusView statusView;

    @Inject
    public TestAnswersAndroidView(ImageHelper imageHelper) {
        super(imageHelper);
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        setToolbarIconResource(R.drawable.ic_arrow_back);
        statusView = view.findViewById(com.elberex.certification.R.id.status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_certification;
    }

    /**
     * A null score gives the plain correct or wrong status; otherwise the matching status text
     * gets the score appended.
     */
    public void showAnsweredStatus(boolean isCorrect, Integer score) {
        if (score != null) {
            String text = isCorrect ? statusView.getTextCorrect() : statusView.getTextWrong();
            statusView.setStatus(isCorrect, formatResultScores(text, score));
        } else {
            statusView.setStatus(isCorrect);
        }
    }
    /**
     * The same pattern for an answer that is given but not graded; the resource-id overload is
     * used when there is no score.
     */
    public void showAnswered(Integer score) {
        if (score != null) {
            statusView.setTextCustom(formatResultScores(getContext().getString(R.string.common_test_answer_given_text), score));
        }else {
            statusView.setTextCustom(R.string.common_test_answer_given_text);
        }
    }

    /**
     * Prefixes a plus only for positive scores; %d supplies the minus itself. Text "Correct" with
     * score 3 gives "Correct, +3", with -2 gives "Correct, -2" and with 0 gives "Correct, 0".
     */
    private String formatResultScores(String text, int score) {
        return String.format(Locale.getDefault(),
                "%s, %s%d",
                text, score > 0 ? "+" : "", score);
    }

    @Override
    protected boolean isProgressStatusVisible() {
        return true;
    }

}
