/*
 * Screen arguments carrying a test id; the class is open so it can be extended.
 */
package com.elberex.finaltest.screens.common_test

import com.elberex.screens.ScreenArguments

open class TestArguments(val id: Int) : ScreenArguments
