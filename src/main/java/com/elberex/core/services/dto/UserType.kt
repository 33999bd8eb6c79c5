/*
 * String constants naming the two user types, admin and user.
 */
package com.elberex.core.services.dto

object UserType {
    const val TypeAdmin = "admin"
    const val TypeUser = "user"
}
