/*
 * Arguments for the material list: a result type filter and a module id.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.data.ResultType
import com.elberex.screens.ScreenArguments

open class MaterialListArguments(
    val filter: ResultType,
    val filterModuleId: Int = 0
): ScreenArguments
