/*
 * Which final test to show, and whether to show best or last results.
 */
package com.elberex.learn.screens.final_test.details

import com.elberex.screens.ScreenArguments

class FinalTestDetailsArguments(
    val finalTestId: Int,
    val isShowBest: Boolean
) : ScreenArguments
