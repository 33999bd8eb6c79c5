/*
 * Pairs a material's HeaderData with its list of MaterialDetailEmployeeBean entries; unlike its
 * sibling DTOs it has no Gson annotations.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean

class MaterialDetailsBean(
    val material: HeaderData,
    val employees: List<MaterialDetailEmployeeBean>
)
