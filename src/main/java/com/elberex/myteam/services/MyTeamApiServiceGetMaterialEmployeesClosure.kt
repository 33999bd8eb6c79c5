/*
 * Function wrapper that hands a MaterialDetailsResponse to MyTeamConverter and returns its list of
 * MaterialDetailEmployeeBean unchanged, with no logic of its own.
 */
package com.elberex.myteam.services

import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsResponse

internal class MyTeamApiServiceGetMaterialEmployeesClosure(private val converter: MyTeamConverter) : (MaterialDetailsResponse) -> List<MaterialDetailEmployeeBean> {
    override fun invoke(response: MaterialDetailsResponse) = converter.mapToListMaterialDetailEmployeeBean(response)
}
