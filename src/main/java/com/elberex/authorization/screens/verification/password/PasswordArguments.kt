/*
 * Arguments for the password screen: progress position and the registration flag.
 */
package com.elberex.authorization.screens.verification.password

import com.elberex.screens.ScreenArguments

class PasswordArguments(val currentProgress: Int, val maxProgress: Int, val fromRegistration: Boolean) : ScreenArguments
