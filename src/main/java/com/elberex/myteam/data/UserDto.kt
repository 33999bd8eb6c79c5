/*
 * One team member with id, name, optional image and last_active read as a Long.
 */
package com.elberex.myteam.data

import com.elberex.commonresources.data.api.ApiFile
import com.google.gson.annotations.SerializedName

class UserDto(val id        : Int,
                       val name      : String,
                       @SerializedName("last_active") val lastActive: Long,
                       val image     : ApiFile?)
