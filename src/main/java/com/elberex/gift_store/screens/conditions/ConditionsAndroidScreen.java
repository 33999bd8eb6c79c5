/*
 * Assembles the gift-store conditions screen from a presenter, view and interactor that dependency
 * injection supplies, with GiftStoreRouter for navigation and plain ScreenArguments; the
 * ScreenOptions annotation turns the action bar off for this screen.
 */
package com.elberex.gift_store.screens.conditions;

import com.elberex.gift_store.GiftStoreRouter;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
public class ConditionsAndroidScreen extends Screen<GiftStoreRouter, ConditionsPresenter, ConditionsAndroidView, ConditionsInteractor, ScreenArguments> {

    @Inject
    public ConditionsAndroidScreen(ConditionsPresenter presenter, ConditionsAndroidView view, ConditionsInteractor interactor) {
        super(presenter, view, interactor);
    }
}
