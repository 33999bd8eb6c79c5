/*
 * RxJava mapping step that unwraps a BaseElberexBean envelope and returns only its success
 * payload, the EmployeeMaterialsResponse, without reading any other field.
 */
package com.elberex.myteam.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.myteam.services.dtos.employee_materials.EmployeeMaterialsResponse
import io.reactivex.functions.Function

internal object MyTeamApiServiceGetEmployeeMaterialsClosure : Function<BaseElberexBean<EmployeeMaterialsResponse, Any>, EmployeeMaterialsResponse> {
    override fun apply(it: BaseElberexBean<EmployeeMaterialsResponse, Any>): EmployeeMaterialsResponse = it.success
}
