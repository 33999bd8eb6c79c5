/*
 * Function wrapper that passes a MaterialsResponse to MyTeamConverter.mapToListMaterialListBean
 * and returns the resulting list of MaterialListBean as is.
 */
package com.elberex.myteam.services

import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.services.dtos.materials.MaterialsResponse

internal class MyTeamApiServiceGetMaterialsClosure(private val converter: MyTeamConverter) : (MaterialsResponse) -> List<MaterialListBean> {
    override fun invoke(response: MaterialsResponse): List<MaterialListBean> = converter.mapToListMaterialListBean(response)
}
