/*
 * Mutable attempts and expiry for the screen, updated by the presenter.
 */
package com.elberex.core.module.accesscode.modules.screens

import com.elberex.screens.ScreenArguments

open class AccessCodeScreenArguments(var attempts: Int, var expiresIn: Int) : ScreenArguments
