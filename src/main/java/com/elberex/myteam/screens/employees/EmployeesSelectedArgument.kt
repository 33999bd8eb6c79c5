/*
 * Arguments for the employees screen: which manager's team to load, the previous manager, and
 * which employee to preselect on tablets.
 */
package com.elberex.myteam.screens.employees

import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.screens.ScreenArguments

class EmployeesSelectedArgument(
    val employeeListBean: EmployeeListBean?,
    var managerId: Int? = null,
    val managerBean: EmployeeListBean?,
    val previousManagerId: Int,
    var selectEmployeeId: Int? = null
) : ScreenArguments
