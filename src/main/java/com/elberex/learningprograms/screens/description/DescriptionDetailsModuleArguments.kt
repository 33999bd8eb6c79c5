/*
 * Module-level arguments that carry only an integer id.
 */
package com.elberex.learningprograms.screens.description

import com.elberex.modules.ModuleArguments

class DescriptionDetailsModuleArguments(val id: Int): ModuleArguments
