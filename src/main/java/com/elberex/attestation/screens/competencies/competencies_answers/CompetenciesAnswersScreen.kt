/*
 * Assembles the competency answers screen from presenter, view and interactor instances taken from
 * the application assembly. It is typed to the attestation router and
 * CompetenciesAnswersArguments.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * The screen runs without an action bar, and the view sets its own toolbar icon instead.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class CompetenciesAnswersScreen: Screen<AttestationAndroidRouter, CompetenciesAnswersGridPresenter, CompetenciesAnswersGridView, CompetenciesAnswersInteractor, CompetenciesAnswersArguments>(BaseApp.getApplication().assembly.getInstance(CompetenciesAnswersGridPresenter::class.java), BaseApp.getApplication().assembly.getInstance(CompetenciesAnswersGridView::class.java), BaseApp.getApplication().assembly.getInstance(CompetenciesAnswersInteractor::class.java)), ContentScreen
