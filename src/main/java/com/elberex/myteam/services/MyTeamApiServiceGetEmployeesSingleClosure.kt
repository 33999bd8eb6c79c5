/*
 * Wraps a MyTeamConverter as a plain function from EmployeesResponse to a list of
 * EmployeeListBean, leaving all mapping to mapToListEmployeeListBean.
 */
package com.elberex.myteam.services

import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.services.dtos.employees.EmployeesResponse

internal class MyTeamApiServiceGetEmployeesSingleClosure(private val converter: MyTeamConverter) : (EmployeesResponse) -> List<EmployeeListBean> {
    override fun invoke(response: EmployeesResponse): List<EmployeeListBean> = converter.mapToListEmployeeListBean(response)
}
