package com.elberex.myteam.services.dtos.employees

import com.elberex.core.data.api.BaseElberexBean

/**
 * Employee list wrapped in the shared BaseElberexBean envelope.
 */
class EmployeesResponse : BaseElberexBean<List<EmployeesEmployeeDto>, String>()
