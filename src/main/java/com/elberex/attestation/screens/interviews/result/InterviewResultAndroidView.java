/*
 * Draws the interview end page from a fixed layout. It shows a title with the user's name, a
 * description built from a second name and a sync notice that stays hidden until the presenter
 * asks for it. A tap on the end button is forwarded to the presenter.
 */
package com.elberex.attestation.screens.interviews.result;

import android.view.View;
import android.widget.TextView;

import com.elberex.attestation.R;
import com.elberex.screens.android.screen.base.AndroidView;

public class InterviewResultAndroidView extends AndroidView<InterviewResultPresenter> {

    private TextView userName;
    private TextView description;
    private TextView syncText;

    @Override
    protected void bindView(View view) {
        userName = ((TextView)view.findViewById(R.id.interview_user_name));
        description = ((TextView)view.findViewById(R.id.test_description));
        syncText = ((TextView)view.findViewById(R.id.sync_statistic_please));
        view.findViewById(R.id.test_end).setOnClickListener(v -> getPresenter().onEndClick());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_interview_result;
    }

    public void showUserName(String name){
        // The name is inserted into a formatted string resource, not shown on its own.
        userName.setText(getContext().getString(R.string.tests_interview_question_final_popup_title_text, name));
    }

    public void showDescription(String name){
        description.setText(getContext().getString(R.string.tests_interview_question_final_popup_description_text, name));
    }

    /**
     * Only reveals the notice; nothing in this view hides it again.
     */
    public void showSyncText(){syncText.setVisibility(View.VISIBLE);}

    @Override
    public String getTitle() {
        // No title is supplied, and the view reports itself as transparent.
        return null;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

}
