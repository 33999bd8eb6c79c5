/*
 * Placeholder description for a module without a real one: it echoes the given id, with an empty
 * title and a stub drawable.
 */
package com.elberex.core.new_support_services

import com.elberex.core.R
import com.elberex.screens.android.module.AndroidModuleDescription

class EmptyModuleDescription(val moduleId: Int): AndroidModuleDescription {
    override fun getId(): Int = moduleId

    override fun getTitle(): String = ""

    override fun getDrawable(): Int = R.drawable.ic_material_stub
}
