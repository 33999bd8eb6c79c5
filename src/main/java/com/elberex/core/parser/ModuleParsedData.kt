/*
 * Carries a module's type, id and clear-stack flag together with its source deeplink.
 */
package com.elberex.core.parser

import com.elberex.modules.ModuleArguments

class ModuleParsedData(deeplink: Deeplink, val type: String, val moduleId: Int, val clearStack: Boolean = false) : ParsedData(deeplink), ModuleArguments
