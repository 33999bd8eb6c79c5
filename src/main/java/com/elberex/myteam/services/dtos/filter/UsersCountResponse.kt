/*
 * Single nullable user count, left null when the JSON lacks the field.
 */
package com.elberex.myteam.services.dtos.filter

class UsersCountResponse(
    val usersCount: Int?
)
