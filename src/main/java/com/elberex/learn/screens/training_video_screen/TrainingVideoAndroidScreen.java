/*
 * Declares the training video screen: it wires its presenter, view and interactor into the Screen
 * base with video-specific arguments and marks itself as a content screen.
 */
package com.elberex.learn.screens.training_video_screen;

import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.learn.LearnAndroidRouter;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

/**
 * Shown without an action bar, with the navigation drawer locked and the display kept on.
 */
@ScreenOptions(
        hasActionBar = OptionValue.DISABLED,
        lockNavigationDrawer = OptionValue.ENABLED,
        keepScreenOn = OptionValue.ENABLED)
public class TrainingVideoAndroidScreen
        extends Screen<LearnAndroidRouter, TrainingVideoPresenter, TrainingVideoAndroidView, TrainingVideoInteractor, TrainingVideoScreenArguments>
        implements ContentScreen {

    @Inject
    public TrainingVideoAndroidScreen(TrainingVideoPresenter presenter, TrainingVideoAndroidView view, TrainingVideoInteractor interactor) {
        super(presenter, view, interactor);
    }

    /**
     * Every back request goes to the presenter first, and false is returned in all cases.
     */
    @Override
    public boolean canGoBack() {

        getPresenter().onBackPressed();

        return false;
    }
}
