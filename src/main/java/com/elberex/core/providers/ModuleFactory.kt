/*
 * Contract for creating a Module from an integer id.
 */
package com.elberex.core.providers

import com.elberex.modules.Module

interface ModuleFactory {

  fun instantiateModule(id: Int): Module
}
