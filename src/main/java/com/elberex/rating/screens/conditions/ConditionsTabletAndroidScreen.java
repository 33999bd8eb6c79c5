/*
 * Second screen type that binds the same presenter, view and interactor as
 * ConditionsAndroidScreen, but without the ScreenOptions annotation that disables the action bar.
 */
package com.elberex.rating.screens.conditions;

import com.elberex.rating.RatingAndroidRouter;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class ConditionsTabletAndroidScreen extends Screen<RatingAndroidRouter, ConditionsPresenter, ConditionsAndroidView, ConditionsInteractor, ConditionsArguments> {

    @Inject
    public ConditionsTabletAndroidScreen(ConditionsPresenter presenter, ConditionsAndroidView view, ConditionsInteractor interactor) {
        super(presenter, view, interactor);
    }

}
