/*
 * Declares the arguments a verification code screen receives: type, address and progress values.
 */
package com.elberex.authorization.screens.verification.code

import com.elberex.screens.ScreenArguments

class CodeArguments(
    val type: String,
    val inputAddress: String,
    val currentProgress: Int,
    val maxProgress: Int
) : ScreenArguments
