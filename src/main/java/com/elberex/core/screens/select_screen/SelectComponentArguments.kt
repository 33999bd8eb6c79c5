/*
 * Plain screen arguments holding a title, an id and a parentId.
 */
package com.elberex.core.screens.select_screen

import com.elberex.screens.ScreenArguments

class SelectComponentArguments(val title: String, val id: Int, val parentId: Int) : ScreenArguments
