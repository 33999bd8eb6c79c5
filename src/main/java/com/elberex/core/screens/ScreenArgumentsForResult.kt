/*
 * Screen arguments whose constructor takes a result listener of any type.
 */
package com.elberex.core.screens

import com.elberex.screens.ScreenArguments

open class ScreenArgumentsForResult(resultListener: ResultListener<*>) : ScreenArguments
