/*
 * Arguments for the My Team module: the raw data string and an optional employee details argument,
 * null by default.
 */
package com.elberex.myteam

import com.elberex.modules.ModuleArguments
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument

class MyTeamModuleArguments(
        val data: String,
        val employeeArg: EmployeeDetailsArgument? = null
        ) : ModuleArguments
