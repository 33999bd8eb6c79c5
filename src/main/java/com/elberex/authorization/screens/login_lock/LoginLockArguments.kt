/*
 * Screen arguments that hold a single lock duration, in seconds.
 */
package com.elberex.authorization.screens.login_lock

import com.elberex.screens.ScreenArguments

class LoginLockArguments(
    val seconds: Int
) : ScreenArguments {}
