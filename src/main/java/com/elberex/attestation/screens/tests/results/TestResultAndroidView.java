/*
 * View for a test's result, which the presenter fills through its show, hide and set methods.
 * These cover the score as percent, points or a thank-you text, the pass threshold, the result
 * text with a link, attempts left, sync warnings, the user id and the completion date. The
 * details, again and end buttons share one click listener that dispatches by view id to the
 * presenter.
 */
package com.elberex.attestation.screens.tests.results;

import android.view.View;
import android.widget.TextView;

import com.elberex.attestation.R;
import com.elberex.core.ExtensionsKt;
import com.elberex.core.view.ElberexButton;
import com.elberex.screens.android.screen.base.AndroidView;

public class TestResultAndroidView extends AndroidView<TestResultPresenter> implements View.OnClickListener {

    private ElberexButton details;
    private ElberexButton again;
    private TextView points;
    private TextView description;
    private TextView timeOver;
    private TextView syncText;
    private TextView userId;
    private TextView attempts;
    private TextView thresholdPassage;
    private TextView dateEndFinalTest;

    @Override
    protected void bindView(View view) {
        details = view.findViewById(R.id.test_details);
        again = view.findViewById(R.id.test_again);
        points = view.findViewById(R.id.percent);
        description = view.findViewById(R.id.test_description);
        timeOver = view.findViewById(R.id.test_time_over);
        userId = view.findViewById(R.id.user_id);
        syncText = view.findViewById(R.id.sync_statistic_please);
        attempts = view.findViewById(R.id.attempts);
        thresholdPassage = view.findViewById(R.id.dialog_threshold_passage);
        dateEndFinalTest = view.findViewById(R.id.date_end_final_test);

        // The end button is not kept in a field, since it is only ever wired to this listener.
        details.setOnClickListener(this);
        again.setOnClickListener(this);
        view.findViewById(R.id.test_end).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_test_result;
    }

    public void showTimeOverText() {
        timeOver.setVisibility(View.VISIBLE);
    }

    public void hideTimeOverText() {
        timeOver.setVisibility(View.GONE);
    }

    public void hideAgain() {
        again.setVisibility(View.GONE);
    }

    public void showAgain() {
        again.setVisibility(View.VISIBLE);
    }

    public void setPercentResult(int value) {
        points.setVisibility(View.VISIBLE);
        // The title resource is a format string that receives the percent value.
        points.setText(String.format(getContext().getString(R.string.tests_test_result_title), value));
    }

    public void showPercent(int percent) {
        // The percent sign is appended before formatting, so 70 becomes "70%" inside the threshold
        // text.
        thresholdPassage.setText(getContext().getString(R.string.common_from_d_to_pass_text, percent + "%"));
        thresholdPassage.setVisibility(View.VISIBLE);
    }

    public void showPoints(int points) {
        final String from = getContext().getString(R.string.common_from_text);
        final String toPass = getContext().getString(R.string.common_d_to_pass_text, points);

        // The prefix and the formatted points are joined with one space, for example the from
        // text, a space, then the text for 50 points.
        thresholdPassage.setText(from + " " + toPass);
        thresholdPassage.setVisibility(View.VISIBLE);
    }

    public void showResultText(String certificate, int maxAttempts, int completedAttempts) {
        // The certificate text is rendered as markdown, and a link tap goes to the presenter. The
        // lambda returns null because the callback expects a Unit result.
        ExtensionsKt.toMarkDown(description, certificate, () -> {
            getPresenter().onLinkClick();
            return null;
        });
        // The remainder is passed both as the plural quantity and as the format argument. For
        // example, max 3 and completed 1 give 2 attempts left. Completed equal to or above max
        // shows the no-attempts text.
        if (completedAttempts < maxAttempts) {
            attempts.setText(getContext().getResources().getQuantityString(
                    R.plurals.common_d_attempts_left_text, (maxAttempts - completedAttempts), (maxAttempts - completedAttempts)));
        } else {
            attempts.setText(getContext().getString(R.string.common_no_attempts_left_text));
        }
        attempts.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);
    }

    public void setLastCompleteDateAndUserId(int userId, String date) {
        // Prefixed with a hash, so id 42 shows as "#42".
        this.userId.setText("#" + userId);
        dateEndFinalTest.setText(date);
    }

    public void hideDetails() {
        details.setVisibility(View.GONE);
    }

    public void showDetails() {
        details.setVisibility(View.VISIBLE);
    }

    public void hideResultText() {
        description.setVisibility(View.GONE);
    }

    public void hidePoints() {
        points.setVisibility(View.GONE);
    }

    public void setPointResult(int value) {
        points.setVisibility(View.VISIBLE);
        // The value is passed both as the plural quantity and as the format argument.
        points.setText(getContext().getResources().getQuantityString(R.plurals.common_point_number_text, value, value));
    }

    public void showSyncText() {
        syncText.setVisibility(View.VISIBLE);
        // This method and showOpenQuestionSyncText share one TextView, so the later call's message
        // replaces the earlier one.
        syncText.setText(R.string.common_no_internet_to_update_data_error_long_text);
    }

    public void showOpenQuestionSyncText() {
        syncText.setVisibility(View.VISIBLE);
        syncText.setText(R.string.tests_results_not_sent_connect_internet_error_text);
    }

    public void setThanksResult() {
        points.setVisibility(View.VISIBLE);
        points.setText(R.string.common_thank_you_title_text);
    }

    public void showOpenQuestionResultText() {
        // Only the text changes here; the view's visibility stays as set by showResultText or
        // hideResultText.
        description.setText(R.string.tests_answers_requires_check_will_let_know_text);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in an if chain, and a click from any other view is ignored.
        int id = v.getId();
        if (id == R.id.test_details) {
            getPresenter().onDetailsClick();
        }
        else if (id == R.id.test_again) {
            getPresenter().onAgainClick();
        }
        else if (id == R.id.test_end) {
            getPresenter().onEndClick();
        }
    }

    @Override
    public String getTitle() {
        // This screen has no title.
        return null;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

}
