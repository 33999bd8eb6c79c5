/*
 * Transparent, untitled view for the popup shown when an interaction video ends. bindView takes
 * the title text and the continue button from the inflated layout and sends button clicks to the
 * presenter. After creation the presenter calls showTitle, and calls setGoToMenuText when the user
 * came from the training menu.
 */
package com.elberex.learn.screens.interaction.popup_on_video_end;

import android.view.View;
import android.widget.TextView;

import com.elberex.core.view.ElberexButtonView;
import com.elberex.learn.R;
import com.elberex.screens.android.screen.base.AndroidView;

public class InteractionVideoPopupAndroidView extends AndroidView<InteractionVideoPopupPresenter> {

    private TextView title;
    private ElberexButtonView continueTraining;

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public String getTitle() {
        // null means the view supplies no title text.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_interaction_video_popup_end;
    }

    @Override
    protected void bindView(View view) {
        // bindView must run before showTitle or setGoToMenuText, since both use these fields and
        // would throw NullPointerException if they were unset.
        title = view.findViewById(R.id.title);

        continueTraining = view.findViewById(R.id.continue_training);
        continueTraining.setOnClickListener(v -> {
            getPresenter().onContinueClick();
        });
    }

    public void showTitle(String titleText){
        // The interaction name fills the format argument of the popup title string.
        title.setText(getContext().getString(R.string.learn_interaction_video_popup_title, titleText));
    }

    public void setGoToMenuText(){
        continueTraining.setText(R.string.learn_after_inter_go_back_menu_button);
    }
}
