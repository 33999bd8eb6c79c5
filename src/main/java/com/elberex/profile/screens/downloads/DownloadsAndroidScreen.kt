/*
 * Declares the downloads screen by taking its presenter, view and interactor from the
 * application's assembly when constructed, typing it with the profile router and plain screen
 * arguments, and marking it as a content screen.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class DownloadsAndroidScreen : Screen<ProfileAndroidRouter, DownloadsPresenter, DownloadsAndroidView, DownloadsInteractor, ScreenArguments>(
        BaseApp.getApplication().assembly.getInstance(DownloadsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(DownloadsAndroidView::class.java),
        BaseApp.getApplication().assembly.getInstance(DownloadsInteractor::class.java)), ContentScreen
