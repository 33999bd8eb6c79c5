/*
 * Looks up an Android module description by numeric id or type string, null when absent.
 */
package com.elberex.core.services

import com.elberex.screens.android.module.AndroidModuleDescription

interface ModuleDescriptionProvider {
    fun getModuleDescription(id: Int): AndroidModuleDescription?
    fun getModuleDescription(type: String): AndroidModuleDescription?

}
