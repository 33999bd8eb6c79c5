/*
 * Returns the picked entry to the screen that opened the selection.
 */
package com.elberex.core.screens.select_screen

import com.elberex.screens.ResultScreenArguments

class SelectResultArguments(val parentId: Int,
                            val id : Int,
                            val name: String) :
        ResultScreenArguments()
