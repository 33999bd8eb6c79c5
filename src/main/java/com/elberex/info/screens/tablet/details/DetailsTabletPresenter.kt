/*
 * Fixes the generic types of the dual-pane presenter for the details tablet screen and adds no
 * behaviour of its own.
 */
package com.elberex.info.screens.tablet.details

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

class DetailsTabletPresenter : DualPanePresenter<InfoAndroidRouter, DetailsTabletView, Interactor, ScreenArguments>()
