/*
 * View that shows a test's answers as a grid, reusing the certification question view. Tapping a
 * cell fires haptic feedback and passes the cell's position to the presenter. The again and end
 * buttons also report to the presenter, and the presenter shows or hides the again button and
 * supplies the answer list.
 */
package com.elberex.attestation.screens.tests.grid_answers;

import android.view.View;

import com.elberex.attestation.R;
import com.elberex.certification.data.Question;
import com.elberex.certification.data.answers.Answer;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.screens.questions.base.CertificationAndroidView;
import com.elberex.core.view.image.ImageHelper;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class TestAnswersGridAndroidView extends CertificationAndroidView<TestAnswersGridPresenter> {

    private View againButton;

    @Inject
    public TestAnswersGridAndroidView(ImageHelper imageHelper) {
        super(imageHelper);
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);

        againButton = view.findViewById(R.id.again);
        View endButton = view.findViewById(R.id.end);

        againButton.setOnClickListener(v -> getPresenter().onAgainClick());
        endButton.setOnClickListener(v -> getPresenter().onEndButtonClick());

        // Swiping is turned off because the grid is shown as one page and has no next question to
        // swipe to.
        setSwipeEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_attestation_final_details;
    }

    @Override
    public void onSelect(Item item, int position, boolean isSwiping) {
        hapticsService.trigger(getRoot());
        // Only the position is passed on; the item and isSwiping flag are ignored, so the
        // presenter must map the index back to its own answer list.
        getPresenter().onQuestionClick(position);
    }

    public void showAgain() {
        againButton.setVisibility(View.VISIBLE);
    }

    public void hideAgain() {
        againButton.setVisibility(View.GONE);
    }

    public void setListData(List<Answer> list) {
        // all answers are wrapped into a single question
        Question<Answer> newQuestion = new Question<>(0,
                getContext().getString(R.string.common_questions_hint_text),
                list
        );
        setData(Collections.singletonList(newQuestion));
    }


}
