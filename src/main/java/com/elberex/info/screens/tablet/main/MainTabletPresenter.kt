/*
 * Fixes the generic types of the dual-pane presenter for the main tablet screen and adds no
 * behaviour of its own.
 */
package com.elberex.info.screens.tablet.main

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

class MainTabletPresenter : DualPanePresenter<InfoAndroidRouter, MainTabletView, Interactor, ScreenArguments>()
