/*
 * Users split into active and not-active lists; either list may be null.
 */
package com.elberex.myteam.data

import com.google.gson.annotations.SerializedName

class UserActivityResponse(@SerializedName("active_users") val activeUsers : List<UserDto>?,
                                    @SerializedName("not_active_users") val notActiveUsers : List<UserDto>?)
