/*
 * Wires the conditions presenter, view and interactor into one screen that is routed by
 * RatingAndroidRouter and takes ConditionsArguments.
 */
package com.elberex.rating.screens.conditions;

import com.elberex.rating.RatingAndroidRouter;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

/**
 * The action bar is disabled here, leaving the view to set up its own toolbar when the layout has
 * one.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
public class ConditionsAndroidScreen extends Screen<RatingAndroidRouter, ConditionsPresenter, ConditionsAndroidView, ConditionsInteractor, ConditionsArguments> {

    @Inject
    public ConditionsAndroidScreen(ConditionsPresenter presenter, ConditionsAndroidView view, ConditionsInteractor interactor) {
        super(presenter, view, interactor);
    }

}
