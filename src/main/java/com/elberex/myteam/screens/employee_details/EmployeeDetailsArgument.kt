/*
 * Bundles an employee, header data, manager id and a rewards flag as profile arguments, passing
 * null to the superclass.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean

class EmployeeDetailsArgument(
        val employee: EmployeeListBean,
        val headerData: HeaderData,
        val managerId: Int,
        val enableRewardsActions: Boolean,
        var needUpdate: Boolean = true
    ) : ProfileMainArguments(null) {
    /**
     * Id-only form: wraps employeeId in a bare EmployeeListBean and uses empty HeaderData; rewards
     * actions are on only when managerId is above 0 (5 enables them, 0 does not).
     */
    constructor(employeeId: Int, managerId: Int) : this(
            employee = EmployeeListBean(employeeId),
            headerData = HeaderData(),
            managerId = managerId,
            enableRewardsActions = managerId>0
    )
}
