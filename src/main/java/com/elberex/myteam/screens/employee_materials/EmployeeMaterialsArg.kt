/*
 * Holds the arguments for opening an employee's materials screen.
 */
package com.elberex.myteam.screens.employee_materials

import com.elberex.core.data.ResultType
import com.elberex.screens.ScreenArguments

class EmployeeMaterialsArg(val userId: Int, val userName: String, val filter: ResultType, val moduleId: Int?, val managerId: Int) : ScreenArguments
