/*
 * Assembles the cropper screen from an injected presenter, view and interactor, passes all three
 * to the Screen base class, and marks the screen with the lockNavigationDrawer option set to
 * ENABLED.
 */
package com.elberex.core.screens.cropper_screen;

import com.elberex.core.screens.BaseRouter;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
public class CropperAndroidScreen extends Screen<BaseRouter, CropperPresenter, CropperAndroidView, CropperInteractor, CropperScreenArguments> {
    @Inject
    public CropperAndroidScreen(CropperPresenter presenter,
                                CropperAndroidView view,
                                CropperInteractor interactor) {
        super(presenter, view, interactor);
    }
}
