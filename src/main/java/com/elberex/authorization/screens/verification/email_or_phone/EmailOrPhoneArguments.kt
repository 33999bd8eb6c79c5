/*
 * Carries step progress and the verification type into the email-or-phone screen.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import com.elberex.screens.ScreenArguments

class EmailOrPhoneArguments(
    val currentProgress: Int,
    val maxProgress: Int,
    val type: String
) : ScreenArguments
