/*
 * Injected screen that joins the More presenter, view and interactor, typed by the learn router
 * and MoreScreenArguments, and adds no behaviour of its own.
 */
package com.elberex.learn.screens.morescreen

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen

import javax.inject.Inject

class MoreAndroidScreen @Inject constructor(
        presenter: MorePresenter,
        view: MoreAndroidView,
        interactor: MoreInteractor
) : Screen<LearnAndroidRouter, MorePresenter, MoreAndroidView, MoreInteractor, MoreScreenArguments>(presenter, view, interactor)
