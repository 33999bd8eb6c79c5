/*
 * Dual-pane presenter for the material search tablet screen. Unlike the other tablet presenters,
 * it is typed to MaterialsArguments instead of plain ScreenArguments.
 */
package com.elberex.info.screens.tablet.search

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor

class MaterialSearchTabletPresenter :
	DualPanePresenter<InfoAndroidRouter, MaterialSearchTabletView, Interactor, MaterialsArguments>()
