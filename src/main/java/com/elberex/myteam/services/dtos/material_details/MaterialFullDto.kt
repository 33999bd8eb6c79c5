/*
 * Combines one material with the users whose progress on it is listed.
 */
package com.elberex.myteam.services.dtos.material_details

class MaterialFullDto(
    val material: MaterialDto,
    val users: List<UserDto>
)
