/*
 * Carries a module name, a url and an optional Intent as module arguments.
 */
package com.elberex.core.screens

import android.content.Intent
import com.elberex.modules.ModuleArguments

class MainModuleArguments (
        var module: String,
        var url: String,
        val intent: Intent?) : ModuleArguments
