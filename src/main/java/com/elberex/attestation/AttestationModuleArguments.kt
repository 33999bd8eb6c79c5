/*
 * Holds a module launch request: material id, category, action and whether the home screen is
 * skipped.
 */
package com.elberex.attestation

import com.elberex.modules.ModuleArguments

class AttestationModuleArguments(val id: Int, val category: String, val action: String, val isSkipHomeScreen: Boolean) : ModuleArguments {
    companion object {
        const val ACTION_DETAILS: String = "show"
        const val ACTION_MAIN: String = "main"
    }
}
