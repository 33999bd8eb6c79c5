/*
 * Pairs a module's numeric id with its display name.
 */
package com.elberex.core.data

class ModuleComponent(val moduleId: Int, val moduleName: String)
