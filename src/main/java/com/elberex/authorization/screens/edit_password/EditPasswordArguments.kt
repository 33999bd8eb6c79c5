/*
 * Carries the type, code and input values reused by every edit-password request.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.screens.ScreenArguments

class EditPasswordArguments(
    val type: String,
    val code: String,
    val input: String
) : ScreenArguments
