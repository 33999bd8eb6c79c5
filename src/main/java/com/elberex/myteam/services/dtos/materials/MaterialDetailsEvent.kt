/*
 * Holds a material's event start date and user status, read from snake_case keys.
 */
package com.elberex.myteam.services.dtos.materials

import com.google.gson.annotations.SerializedName

class MaterialDetailsEvent(
        @SerializedName("start_date") val startDate: Int = -1,
        @SerializedName("user_status") val userStatus: Int = 0)
