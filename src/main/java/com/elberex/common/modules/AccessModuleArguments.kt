/*
 * Bundles an attempt count, expiry value and module id as ModuleArguments.
 */
package com.elberex.common.modules

import com.elberex.modules.ModuleArguments

class AccessModuleArguments(
    val attempts: Int,
    val expiresIn: Int,
    val moduleId: Int,
) : ModuleArguments
