/*
 * Builds the dropdown screen from a presenter, view and interactor taken from the application
 * assembly. The screen is locked to portrait and shows no action bar. It is routed through
 * AuthRouter and takes FormDropDownArguments, which give the presenter its dropdown id and title.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class FormDropDownScreen : Screen<AuthRouter, FormDropDownPresenter, FormDropDownView, FormDropDownInteractor, FormDropDownArguments>(
    BaseApp.getApplication().assembly.getInstance(FormDropDownPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(FormDropDownView::class.java),
    BaseApp.getApplication().assembly.getInstance(FormDropDownInteractor::class.java)
), ContentScreen
