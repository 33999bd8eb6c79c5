/*
 * Bundles the section presenter, view and interactor into a Screen that uses LearnAndroidRouter
 * and LearnScreenArguments. All three parts are supplied by injection through the constructor.
 */
package com.elberex.learn.screens.sections

import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.LearnScreenArguments
import com.elberex.screens.Screen
import javax.inject.Inject

class SectionAndroidScreen @Inject constructor(presenter: SectionPresenter, view: SectionAndroidView, interactor: SectionInteractor):
        Screen<LearnAndroidRouter, SectionPresenter, SectionAndroidView, SectionInteractor, LearnScreenArguments>(presenter, view, interactor)
