/*
 * User id, optional name and a Long last-active value read from the JSON key last_active.
 */
package com.elberex.myteam.services.dtos.employee_materials

import com.google.gson.annotations.SerializedName

class LastActive(
    val id: Int,
    val name: String?,
    @SerializedName("last_active") val lastActive: Long
)
