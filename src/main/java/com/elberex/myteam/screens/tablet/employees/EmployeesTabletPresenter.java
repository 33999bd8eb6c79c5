/*
 * Fixes the dual-pane presenter base to this module's router, tablet view, plain interactor and
 * screen-argument types, adding no logic.
 */
package com.elberex.myteam.screens.tablet.employees;

import com.elberex.myteam.MyTeamAndroidRouter;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.types.base.interactor.Interactor;

public class EmployeesTabletPresenter extends DualPanePresenter<MyTeamAndroidRouter,EmployeesTabletView,Interactor, ScreenArguments> {

}
