/*
 * Fills the popup once its view exists: it shows the interaction's name and, when the user came
 * from "training_menu", relabels the button as going back to the menu. A continue click returns to
 * the screen named in the arguments, or calls back() when none is given.
 */
package com.elberex.learn.screens.interaction.popup_on_video_end;

import com.elberex.learn.LearnAndroidRouter;
import com.elberex.learn.screens.interaction.video.InteractionVideoScreenArguments;
import com.elberex.screens.types.base.presenter.Presenter;

public class InteractionVideoPopupPresenter extends Presenter<LearnAndroidRouter, InteractionVideoPopupAndroidView, InteractionVideoPopupInteractor, InteractionVideoScreenArguments> {


    @Override
    public void viewCreated() {
        super.viewCreated();
        getView().showTitle(getInteractor().getInteraction(getArguments().getInteractionId()).getName());
        // Comparing from the constant side keeps a null fromScreen from throwing.
        if ("training_menu".equals(getArguments().getFromScreen())) {
            getView().setGoToMenuText();
        }
    }

    public void onContinueClick() {
        // E.g. fromScreen "training_menu" leads to backTo("training_menu"), and null leads to
        // back().
        if (getArguments().getFromScreen() != null) {
            getRouter().backTo(getArguments().getFromScreen());
        } else {
            getRouter().back();
        }
    }


}
