/*
 * Wires the end-of-video interaction popup into a Screen from an injected presenter, view and
 * interactor, with LearnAndroidRouter and InteractionVideoScreenArguments as its router and
 * arguments. lockNavigationDrawer is set to ENABLED.
 */
package com.elberex.learn.screens.interaction.popup_on_video_end;

import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.learn.LearnAndroidRouter;
import com.elberex.learn.screens.interaction.video.InteractionVideoScreenArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

@ScreenOptions(
        lockNavigationDrawer = OptionValue.ENABLED
)
public class InteractionVideoPopupAndroidScreen extends Screen<LearnAndroidRouter, InteractionVideoPopupPresenter, InteractionVideoPopupAndroidView, InteractionVideoPopupInteractor, InteractionVideoScreenArguments> implements ContentScreen{

    @Inject
    public InteractionVideoPopupAndroidScreen(InteractionVideoPopupPresenter presenter, InteractionVideoPopupAndroidView view, InteractionVideoPopupInteractor interactor) {
        super(presenter, view, interactor);
    }

    /**
     * Reports that this screen cannot go back, so it is left through the continue button, whose
     * click the presenter routes.
     */
    @Override
    public boolean canGoBack() {
        return false;
    }
}
