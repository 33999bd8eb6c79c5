/*
 * Carries the result filter and optional tab used when opening this module.
 */
package com.elberex.results

import com.elberex.core.data.ResultType
import com.elberex.modules.ModuleArguments

class ResultsModuleArguments(
        val filter: ResultType,
        val tab: String? = null
) : ModuleArguments
