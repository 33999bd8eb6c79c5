/*
 * Joins the screenshots presenter, view and interactor into one injectable screen, typed with the
 * info router and plain screen arguments.
 */
package com.elberex.info.screens.screenshots

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class ScreenshotsAndroidScreen @Inject constructor(
    presenter: ScreenshotsPresenter,
    view: ScreenshotsAndroidView,
    interactor: ScreenshotsInteractor
) : Screen<InfoAndroidRouter, ScreenshotsPresenter, ScreenshotsAndroidView, ScreenshotsInteractor, ScreenArguments>(presenter, view, interactor)
