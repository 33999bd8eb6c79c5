/*
 * Binds MaterialTabletView to the dual-pane presenter base with the app router and plain
 * interactor and arguments, and adds no behaviour of its own.
 */
package com.elberex.myteam.screens.tablet.materials;

import com.elberex.myteam.MyTeamAndroidRouter;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.types.base.interactor.Interactor;

public class MaterialTabletPresenter extends DualPanePresenter<MyTeamAndroidRouter, MaterialTabletView,
        Interactor, ScreenArguments> {

}
