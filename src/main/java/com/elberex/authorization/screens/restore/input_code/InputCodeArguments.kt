/*
 * Carries a type string and a time value into the input-code screen.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.screens.ScreenArguments

class InputCodeArguments(val type: String, val time: Long): ScreenArguments
