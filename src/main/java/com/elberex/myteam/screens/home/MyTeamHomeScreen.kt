/*
 * Builds a two-page pager for the team home, with employees first and materials second, using the
 * tablet page classes when the interactor reports a tablet. setArguments forwards an employee
 * selection to both pages and gives the materials page only the selection's managerId. construct
 * builds every page after the pager itself.
 */
package com.elberex.myteam.screens.home

import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.employees.EmployeesAndroidScreen
import com.elberex.myteam.screens.employees.EmployeesSelectedArgument
import com.elberex.myteam.screens.materials.MaterialScreenArguments
import com.elberex.myteam.screens.materials.MaterialsAndroidScreen
import com.elberex.myteam.screens.tablet.employees.EmployeesAndroidTabletScreen
import com.elberex.myteam.screens.tablet.materials.MaterialAndroidTabletScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

@Suppress("UNCHECKED_CAST")
class MyTeamHomeScreen @Inject constructor(
    presenter: MyTeamHomePresenter,
    view: MyTeamHomeView,
    interactor: MyTeamHomeInteractor,
) : PagerAndroidScreen<MyTeamAndroidRouter, MyTeamHomePresenter, MyTeamHomeView, MyTeamHomeInteractor, MyTeamHomeArgument>(
    presenter,
    view,
    interactor
) {
    /**
     * Both arrays must keep this order, because setArguments treats index 0 as the employees page
     * and index 1 as the materials page.
     */
    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> =
        if (interactor.isTablet)
            arrayOf<Class<out Screen<*, *, *, *, *>>>(
                EmployeesAndroidTabletScreen::class.java,
                MaterialAndroidTabletScreen::class.java
            ) else
            arrayOf<Class<out Screen<*, *, *, *, *>>>(
                EmployeesAndroidScreen::class.java,
                MaterialsAndroidScreen::class.java
            )

    /**
     * Pages receive arguments only for an employee selection; any other argument type, or none (the
     * router's plain start), leaves them unchanged.
     */
    override fun setArguments(args: MyTeamHomeArgument?) {
        super.setArguments(args)
        // The employees page gets the selection unchanged, while the materials page gets its
        // managerId wrapped in MaterialScreenArguments; both casts assume getScreens holds at
        // least two screens.
        if (arguments != null && arguments!!.args is EmployeesSelectedArgument) {
            (getScreens()[0] as Screen<*, *, *, *, ScreenArguments>).setArguments(arguments!!.args)
            (getScreens()[1] as Screen<*, *, *, *, ScreenArguments>).setArguments(
                MaterialScreenArguments(
                    (arguments!!.args as EmployeesSelectedArgument).managerId
                )
            )
        }
    }

    override fun construct() {
        super.construct()
        // Each child page is constructed after the pager's own construct.
        for (screen in getScreens()) {
            screen.construct()
        }
    }

}
