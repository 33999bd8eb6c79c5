/*
 * Shows interview questions on top of the shared certification view, adding a check bar that
 * slides up from the bottom and a status line that states the answer mode of the current question.
 * Clicks, page changes and keyboard events drive it. Any click hides the keyboard, and a click on
 * the check button also triggers haptics and requests finishing. When the keyboard opens, the
 * presenter is told, and after a short delay the focused text field is refreshed.
 */
package com.elberex.attestation.screens.interviews.process;

import android.view.View;
import android.widget.EditText;

import com.elberex.attestation.R;
import com.elberex.certification.screens.questions.base.CertificationAndroidView;
import com.elberex.core.view.image.ImageHelper;

import javax.inject.Inject;

public class InterviewProcessView extends CertificationAndroidView<InterviewProcessPresenter> {

    /**
     * Bar holding the check button; it is kept below the screen by a downward translation equal to
     * its height and is slid in or out by showCheckLayout and hideCheckLayout.
     */
    private View checkLayout;

    @Inject
    public InterviewProcessView(ImageHelper imageHelper) {
        super(imageHelper);
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        checkLayout = view.findViewById(R.id.check_test);
        View check = view.findViewById(R.id.check);
        check.setOnClickListener(this);
        // Starts the bar hidden; the layout-params height is used because getHeight() is still
        // zero before the first layout pass.
        checkLayout.setTranslationY(checkLayout.getLayoutParams().height);
        setToolbarIconResource(R.drawable.ic_close);
    }

    @Override
    protected boolean isProgressStatusVisible() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_interview_process;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        hideKeyboard();
        if(view.getId() == R.id.check){
            hapticsService.trigger(getRoot());
            requestFinish();
        }
    }

    @Override
    protected void hideKeyboard(View view) {
        super.hideKeyboard(view);

        // Besides closing the keyboard, this removes focus from the focused view, so no field
        // stays focused after the keyboard is hidden.
        View focusView = getActivity().getCurrentFocus();
        if (focusView != null) {
            focusView.clearFocus();
        }
    }

    @Override
    public void onPageChanged(int position) {
        // The keyboard is hidden before the superclass switches pages.
        hideKeyboard();
        super.onPageChanged(position);
    }

    public void showChooseAnswerWithoutComment(){
        setStatusText(getContext().getString(R.string.tests_test_question_choose_the_only_answer));
    }
    public void showChooseAnswerWithComment(){
        setStatusText(getContext().getString(R.string.tests_interview_choose_answer_with_comment));
    }
    public void showChooseMultipleAnswer(){
        setStatusText(getContext().getString(R.string.tests_survey_question_choose_answers));
    }

    public void showCheckLayout(){
        // Cancelling first stops a running hide animation from fighting this one; translationY 0
        // puts the bar back at its laid-out position.
        checkLayout.animate().cancel();
        checkLayout.animate()
                .translationY(0)
                .setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(null)
                .start();
    }
    public void hideCheckLayout(){
        checkLayout.animate().cancel();
        checkLayout.animate()
                .translationY(checkLayout.getHeight())
                .setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(null)
                .start();
    }


    public String getCommentTitle(){
        return getContext().getResources().getString(R.string.tests_interview_question_comment_section_hint_text);
    }
    public String getCommentHint(){
        return getContext().getResources().getString(R.string.tests_interview_comment_hint);
    }
    @Override
    public void onVisibilityChanged(boolean show) {
        super.onVisibilityChanged(show);
        getPresenter().onKeyboardOpened(show);
        if(show) {
            // Runs 50 ms later. It re-sets the focused field's own text and restores the cursor,
            // clamped to the text length, so a cursor index of 12 in a 10-character field lands at
            // 10.
            getRoot().postDelayed(() -> {
                EditText view = getActivity().getCurrentFocus() instanceof EditText ? (EditText) getActivity().getCurrentFocus() : null;
                if (view != null) {
                    int index = view.getSelectionStart();
                    view.setText(view.getText());
                    view.setSelection(Math.min(index, view.length()));
                }
            }, 50);
        }
    }
}
