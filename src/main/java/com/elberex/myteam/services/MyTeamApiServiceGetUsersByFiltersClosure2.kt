/*
 * Plain function that delegates an EmployeesResponse to MyTeamConverter.mapToListEmployeeListBean,
 * and can take the EmployeesResponse built by MyTeamApiServiceGetUsersByFiltersClosure.
 */
package com.elberex.myteam.services

import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.services.dtos.employees.EmployeesResponse

internal class MyTeamApiServiceGetUsersByFiltersClosure2 (private val converter: MyTeamConverter) : (EmployeesResponse) -> List<EmployeeListBean> {
    override fun invoke(response: EmployeesResponse): List<EmployeeListBean> = converter.mapToListEmployeeListBean(response)
}
