/*
 * RxJava mapping step that reshapes a UsersByFiltersResponse envelope into an EmployeesResponse,
 * the type that MyTeamConverter.mapToListEmployeeListBean accepts, so filtered users can take the
 * same conversion path.
 */
package com.elberex.myteam.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.myteam.services.dtos.employees.EmployeesResponse
import com.elberex.myteam.services.dtos.employees.UsersByFiltersResponse
import io.reactivex.functions.Function

internal object MyTeamApiServiceGetUsersByFiltersClosure : Function<BaseElberexBean<UsersByFiltersResponse, String>, EmployeesResponse> {
    override fun apply(it: BaseElberexBean<UsersByFiltersResponse, String>): EmployeesResponse = EmployeesResponse().apply {
        success = it.success.users
        // The String error is carried over unchanged next to the users list.
        error = it.error
    }
}
