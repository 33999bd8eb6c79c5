/*
 * One employee entry of a MaterialDetailsResponse list: id, name, order, image and a nested
 * MaterialDetailsEmployeeProgressDto.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.commonresources.data.api.Image

class MaterialDetailsEmployeeDto(
    val id: Int,
    val name: String,
    val order: Int,
    val image: Image,
    val progress: MaterialDetailsEmployeeProgressDto
)
