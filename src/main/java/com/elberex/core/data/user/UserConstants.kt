/*
 * Holds string keys, role names and format patterns used for user data and platform details.
 */
package com.elberex.core.data.user

object UserConstants {
    const val USER_ID = "User_id"
    const val USER_NAME = "User_name"
    const val USER_PHONE = "User_phone"
    const val USER_EMAIL = "User_email"
    const val ROLE_EMPLOYEE = "employee"
    const val ROLE_MANAGER = "manager"
    const val APP_VERSION = "app_version"
    const val PLATFORM = "platform"
    const val ROLE = "role"
    const val COMPANY_NAME = "company_name"
    const val MANAGER_EMAIL = "manager_email"
    const val ANDROID_PLATFORM = "android_platform"
    /**
     * Takes a number and a name, so 3 and "Sales" give "[3] Sales".
     */
    const val GROUP_VALUE_STRING = "[%d] %s"
    const val USER_DOUBLE_ARGUMENT_STRING = "%s %s"
    const val LOGIN = "login"
}
