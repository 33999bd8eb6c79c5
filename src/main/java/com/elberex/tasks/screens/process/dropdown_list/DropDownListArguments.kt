/*
 * Carries the dropdown's id and option list; the presenter mutates these options directly.
 */
package com.elberex.tasks.screens.process.dropdown_list

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

class DropDownListArguments(
    val id: Int,
    val options: List<ComponentData>
) : ScreenArguments
