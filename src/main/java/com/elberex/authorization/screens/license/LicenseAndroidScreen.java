/*
 * Wires the license presenter, view and interactor into one screen that is locked to portrait and
 * shown without an action bar. Back presses are handed to the presenter, which clears stored
 * tokens and routes to login. The method then returns false rather than using the base back
 * handling.
 */
package com.elberex.authorization.screens.license;

import com.elberex.authorization.AuthRouter;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

@ScreenOptions (
        forcePortrait = OptionValue.ENABLED,
        hasActionBar = OptionValue.DISABLED
)
public class LicenseAndroidScreen extends Screen<AuthRouter, LicensePresenter, LicenseAndroidView, LicenseInteractor, ScreenArguments> {

    @Inject
    public LicenseAndroidScreen (
            LicensePresenter presenter,
            LicenseAndroidView view,
            LicenseInteractor interactor
    ) {
        super(presenter, view, interactor);
    }

    @Override
    public boolean canGoBack() {
        presenter.onBackPressed();
        return false;
    }
}
