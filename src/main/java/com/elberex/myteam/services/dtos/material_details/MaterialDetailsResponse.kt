/*
 * Response type whose base bean takes List<MaterialDetailsEmployeeDto> as its first type argument
 * and Any as its second.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.core.data.api.BaseElberexBean

class MaterialDetailsResponse: BaseElberexBean<List<MaterialDetailsEmployeeDto>, Any>()
